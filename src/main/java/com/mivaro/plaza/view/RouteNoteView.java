/*
 * Builds one route-guidance item: an icon and two text lines describing a single RouteNode step.
 * The constructor inflates the item layout into this FrameLayout and writes the distance line. It
 * then picks the icon and the place hint from the node's action code. The map view and node are
 * kept in fields.
 */
package com.mivaro.plaza.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.frm.nmap.MapView;
import com.jalbemex.frm.nmap.entry.RouteNode;
import com.mivaro.plaza.R;

public class RouteNoteView extends FrameLayout {
    private MapView mapView;
    private RouteNode keyNode;

    private TextView pinfo;
    public RouteNoteView(Context context, MapView mapView, RouteNode keyNode) {
        super(context);

        // With attachToRoot set to true, inflate returns this FrameLayout itself, so the
        // wrap-content params set on root size this view.
        View root = LayoutInflater.from(context).inflate(R.layout.view_route_node, this, true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(lp);
        this.mapView = mapView;
        this.keyNode = keyNode;
        ImageView face = (ImageView) root.findViewById(R.id.face);
        TextView route = (TextView) root.findViewById(R.id.route);
        TextView pinfo = (TextView) root.findViewById(R.id.pinfo);
        // For a node 30 metres away this reads "直行30米后", and it is shown whatever the action is.
        route.setText("直行" + keyNode.getDistance() + "米后");
        // Stays empty for action 1 and for any code outside 1 to 8; such codes also keep the face
        // image from the layout.
        String rtips = "";
        switch (keyNode.getAction()) {
            case 1:
                //直行
                face.setImageResource(R.drawable.ic_straight);
                break;
            case 2:
                //右转
                face.setImageResource(R.drawable.ic_trun_right);
                // For a turn the hint names the nearby place, so a near POI called Gate A gives
                // "在Gate A处".
                rtips = "在" + keyNode.getNearPoiName() + "处";
                break;
            case 3:
                //左转
                face.setImageResource(R.drawable.ic_trun_left);
                rtips = "在" + keyNode.getNearPoiName() + "处";
                break;
            case 4:
                //乘坐直梯上行
                face.setImageResource(R.drawable.ic_straight);
                rtips = "在" + keyNode.getNearPoiName() + "处乘坐直梯上行";
                break;
            case 5:
                //乘坐直梯下行
                face.setImageResource(R.drawable.ic_straight);
                rtips = "在" + keyNode.getNearPoiName() + "处乘坐直梯下行";
                break;
            case 6:
                //乘坐扶梯上行
                face.setImageResource(R.drawable.ic_straight);
                rtips = "在" + keyNode.getNearPoiName() + "处乘坐扶梯上行";
                break;
            case 7:
                //乘坐扶梯下行
                face.setImageResource(R.drawable.ic_straight);
                rtips = "在" + keyNode.getNearPoiName() + "处乘坐扶梯下行";
                break;
            case 8:
                //到达终点
                face.setImageResource(R.drawable.ic_straight);
                rtips = "到达终点";
                break;
        }

        pinfo.setText(rtips);
    }
}
