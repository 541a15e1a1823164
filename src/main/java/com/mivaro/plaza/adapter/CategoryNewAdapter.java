/*
 * Binds a mixed list of park coupons, regular coupons and category blocks holding one to three
 * images into list rows, choosing a layout by the runtime class of each item and, for categories,
 * by getType(). Each getView call inflates a fresh layout with no parent and fills it. The fields
 * couponHeadPos and activityHeadPos are shared between calls: the first coupon row and the first
 * category row to be bound claim their section header, and setPlazaCategorys clears both claims.
 * Every click opens UnifyWebViewActivity with a "loadUrl" extra, and the listeners for "more"
 * links and category images also report a numeric click code to CloudytraceStatisticsProcessor.
 */
package com.mivaro.plaza.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.framework.image.ImageWorker;
import com.mivaro.framework.utils.CommUtil;
import com.mivaro.plaza.R;
import com.mivaro.plaza.activity.MainActivity;
import com.mivaro.plaza.activity.UnifyWebViewActivity;
import com.mivaro.plaza.entity.Category;
import com.mivaro.plaza.entity.CouponPlaza;
import com.mivaro.plaza.entity.ParkCouponPlaza;
import com.mivaro.plaza.entity.PlazaCategory;
import com.mivaro.plaza.utils.DisplayUtil;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商城频道列表
 */
public class CategoryNewAdapter extends BaseAdapter {
	
    /**
     * Items of different classes live in one list; getView tests each one with instanceof, so an
     * object that is not a ParkCouponPlaza, CouponPlaza or PlazaCategory matches none of the
     * branches.
     */
    private List<Serializable> mSerializables = new ArrayList<Serializable>();
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageWorker mImageWorker;
    /**
     * Base for every reported click code. A "more" click adds 104, and a category image click adds
     * (row + 1) * 100 + (image + 1); for example, row 2 image 1 gives 294001000 + 300 + 2 =
     * 294001302.
     */
    private final int CLICK_NO_PREFIX = 294001000;//埋点前缀
    
    private boolean isTitleViewShow = false;
    /**
     * Position of the row that currently shows the activity header, or -1 while no category row
     * has claimed it; getView sets it the first time a PlazaCategory row is bound.
     */
    private int activityHeadPos = -1;
    /**
     * Same role as activityHeadPos, but for the coupon header on CouponPlaza rows. Park coupon
     * rows do not use it and instead show their header only at position 0.
     */
    private int couponHeadPos = -1;
    
    /**
     * Target of the activity header's "view more" link; when it is empty, getView hides that link
     * instead of attaching a listener.
     */
    private String activityUrl = "";
   
    /**
     * Copies the initial items into the adapter's own list. If the given list is empty, the
     * adapter starts with no rows and nothing is copied.
     */
    public CategoryNewAdapter(Context context,ImageWorker worker,List<Serializable> plazaCategorys) {
    	couponHeadPos = -1;
    	activityHeadPos = -1;
        mContext = context;
        mImageWorker = worker;
        mInflater = LayoutInflater.from(context);
        if(!CommUtil.isEmpty(plazaCategorys)){
        	mSerializables.clear();
        	mSerializables.addAll(plazaCategorys);
        }
    }
    
    /**
     * Replaces all rows and then refreshes the list. Both header positions must be reset before
     * the refresh, because a position kept from the old data would hide the header on the new
     * first coupon or category row. A null list leaves the adapter empty.
     */
    public void setPlazaCategorys(List<Serializable> plazaCategories,String activityUrl){
    	couponHeadPos = -1;
    	activityHeadPos = -1;
    	mSerializables.clear();
    	if(plazaCategories != null){
	        mSerializables.addAll(plazaCategories);
    	}
        this.activityUrl = activityUrl;
	    notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return mSerializables.size();
    }

    @Override
    public Object getItem(final int position) {
        return mSerializables.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is just the row index, so ids do not follow an item after setPlazaCategorys moves
        // it to a different row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Serializable item = mSerializables.get(position);
        // ParkCouponPlaza is tested before CouponPlaza, so an item that is an instance of both
        // classes is drawn with the park styling.
        if(item instanceof ParkCouponPlaza){
            ViewParkCouponHolder mholder = new ViewParkCouponHolder();
            final ParkCouponPlaza parkCouponPlaza = (ParkCouponPlaza) item;
            // Inflating with a null parent means the root layout params from the XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.my_coupon_item_new, null);
            mholder.headView = convertView.findViewById(R.id.coupon_head);
            mholder.mItemView = convertView.findViewById(R.id.lLayout_coupon_item);
            // The listener captures this row's item as a final local, so each row opens its own
            // linkUrl.
            mholder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UnifyWebViewActivity.class);
                    intent.putExtra("loadUrl", parkCouponPlaza.linkUrl);
                    mContext.startActivity(intent);
                }
            });
            mholder.mCouponImg = (ImageView) convertView.findViewById(R.id.iv_coupon);
            mholder.mCouponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
            mholder.mCouponlimitMoney = (TextView) convertView.findViewById(R.id.tv_coupon_limitMoney);
            mholder.validDate = (TextView) convertView.findViewById(R.id.tv_valid_date);
            mholder.tvDescribe = (TextView)convertView.findViewById(R.id.tv_describe);
            mholder.mCouPonState = (TextView) convertView.findViewById(R.id.tv_coupon_state);
            mholder.mCouponName.setText(parkCouponPlaza.name);

            // The park coupon header depends only on the row index: it is visible at position 0
            // and hidden at every other position.
            if(position == 0){
                mholder.headView.setVisibility(View.VISIBLE);
            } else {
                mholder.headView.setVisibility(View.GONE);
            }

            // A limit of 0 shows no threshold text; 100 shows "满100元可用".
            if (parkCouponPlaza.limitMoney == 0) {
                mholder.mCouponlimitMoney.setText("");
            } else {
                mholder.mCouponlimitMoney.setText("满"+ parkCouponPlaza.limitMoney +"元可用");
            }
            mholder.validDate.setText(parkCouponPlaza.validStartDate + " 至 "
                    + parkCouponPlaza.validEndDate + "有效");
            // A cost of 0 shows the free-claim label. Otherwise the cost is followed by a bolded
            // claim word that Html.fromHtml renders.
            if ((parkCouponPlaza.takeCost == 0)) {
                mholder.mCouPonState.setText("免费领取");
            } else {
                // API 24 added the fromHtml overload that takes flags, so the branch uses it there
                // and falls back to the single-argument form on older versions.
                if (Build.VERSION.SDK_INT >= 24) {
                    mholder.mCouPonState.setText(Html.fromHtml(parkCouponPlaza.takeCost + "积分<b>领取</b>", Html.FROM_HTML_MODE_COMPACT));
                } else {
                    mholder.mCouPonState.setText(Html.fromHtml(parkCouponPlaza.takeCost + "积分<b>领取</b>"));
                }
            }

            // favorType "0" appends the yuan unit, and any other value appends the discount unit.
            // The 12dp span covers only that appended character: for favorMoney "50", the text
            // "50元" is spanned from index 2 to 3. A null favorMoney would fail at length().
            if (("0").equals(parkCouponPlaza.favorType)) {
                String s = parkCouponPlaza.favorMoney + "元";
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(s);
                spanBuilder.setSpan(new AbsoluteSizeSpan(12, true), parkCouponPlaza.favorMoney.length(), parkCouponPlaza.favorMoney.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mholder.tvDescribe.setText(spanBuilder);
            } else {
                String s = parkCouponPlaza.favorMoney + "折";
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(s);
                spanBuilder.setSpan(new AbsoluteSizeSpan(12, true), parkCouponPlaza.favorMoney.length(), parkCouponPlaza.favorMoney.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mholder.tvDescribe.setText(spanBuilder);
            }

            // Both labels are set to white whatever the claim state is, so park rows look the same
            // whether or not the coupon is taken.
            mholder.mCouPonState.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            mholder.tvDescribe.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            if ("1".equals(parkCouponPlaza.ifTakeOut)) {
                mholder.mCouPonState.setTextColor(Color.WHITE);
            } else if ("0".equals(parkCouponPlaza.ifTakeOut)) {
            }
            // With no picture URL, the default image is set as the background and no load is
            // started.
            if (!TextUtils.isEmpty(parkCouponPlaza.picUrl)) {
                mImageWorker.loadImage(parkCouponPlaza.picUrl, mholder.mCouponImg);
            } else {
                mholder.mCouponImg.setBackgroundResource(R.drawable.default_image);
            }

            // The park background is what separates these rows visually from regular coupons,
            // which inflate the same layout.
            mholder.mItemView.setBackgroundResource(R.drawable.coupon_park_bg);

        } else if (item instanceof CouponPlaza) {
    		ViewCouponHolder mholder = new ViewCouponHolder();
            final CouponPlaza couponPlaza = (CouponPlaza) item;
            // Uses the same layout as park coupons, but also fills the collapsible coupon header
            // with its title and a "see more coupons" link.
            convertView = mInflater.inflate(R.layout.my_coupon_item_new, null);
            mholder.headView = convertView.findViewById(R.id.coupon_head);
    		mholder.mItemView = convertView.findViewById(R.id.lLayout_coupon_item);
    		mholder.mItemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	            	Intent intent = new Intent();
	            	intent.setClass(mContext,UnifyWebViewActivity.class);
	            	intent.putExtra("loadUrl", couponPlaza.linkUrl);
                    mContext.startActivity(intent);
				}
			});
    		mholder.mCouponImg = (ImageView) convertView.findViewById(R.id.iv_coupon);
    		mholder.mCouponName = (TextView) convertView.findViewById(R.id.tv_coupon_name);
    		mholder.mCouponlimitMoney = (TextView) convertView.findViewById(R.id.tv_coupon_limitMoney);
            mholder.validDate = (TextView) convertView.findViewById(R.id.tv_valid_date);
            mholder.tvDescribe = (TextView)convertView.findViewById(R.id.tv_describe);
            mholder.mCouPonState = (TextView) convertView.findViewById(R.id.tv_coupon_state);
    		mholder.mCouponName.setText(couponPlaza.name);
            mholder.headView = convertView.findViewById(R.id.coupon_head);
			mholder.headLine = convertView.findViewById(R.id.head_line);
			mholder.headTitleView = convertView.findViewById(R.id.head_title_view);
			mholder.tvHeadTitle = (TextView)convertView.findViewById(R.id.tv_head_title);
			mholder.tvMore = (TextView)convertView.findViewById(R.id.tv_more);

			// 优惠卷头折叠区域-背景设置
			mholder.headLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.coupon_view_color));
			mholder.headTitleView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.coupon_view_color));

			// 优惠卷头折叠区域-标题设置
			mholder.tvHeadTitle.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_txt_color));
			mholder.tvHeadTitle.setText("优惠券 COUPON");

			// 优惠卷头折叠区域-查看更多设置
			mholder.tvMore.setTextColor(ContextCompat.getColor(mContext,R.color.coupon_txt_color));
			mholder.tvMore.setText("查看更多优惠券");
			// setCompoundDrawables draws nothing unless the drawable already has bounds, so they
			// are set here from its minimum size.
			Drawable couponDrawable = ContextCompat.getDrawable(mContext,R.drawable.home_btn_right_coupon);
			couponDrawable.setBounds(0,0,couponDrawable.getMinimumWidth(),couponDrawable.getMinimumHeight());
			mholder.tvMore.setCompoundDrawables(null, null, couponDrawable, null);
			mholder.tvMore.setVisibility(View.VISIBLE);
			// Casting the context to MainActivity requires this adapter to run inside MainActivity
			// whenever a CouponPlaza row is bound; any other context throws ClassCastException
			// here.
			mholder.tvMore.setOnClickListener(new OnMoreTVClickListener(((MainActivity) mContext).huijuUrl));

            // The first coupon row bound claims the header, and binding the same row again keeps
            // it. Example: with coupons at rows 3 to 5 bound top-down, row 3 stores 3 and rows 4
            // and 5 hide the header. If row 5 happened to be bound first, it would keep the header
            // and row 3 would hide it.
            if(couponHeadPos >= 0 && couponHeadPos != position){
                mholder.headView.setVisibility(View.GONE);
            } else {
                mholder.headView.setVisibility(View.VISIBLE);
                couponHeadPos = position;
            }

    		if (couponPlaza.limitMoney == 0) {
                mholder.mCouponlimitMoney.setText("");
            } else {
                mholder.mCouponlimitMoney.setText("满"+ couponPlaza.limitMoney +"元可用");
            }
            mholder.validDate.setText(couponPlaza.validStartDate + " 至 "
                    + couponPlaza.validEndDate + "有效");
            if((couponPlaza.takeCost == 0)){
                mholder.mCouPonState.setText("免费领取");
            }else{
            	// Unlike the park branch, this always uses the single-argument fromHtml, whatever
            	// the API level.
            	mholder.mCouPonState.setText(Html.fromHtml(couponPlaza.takeCost+"积分<b>领取</b>"));
            }
            
            if(("0").equals(couponPlaza.favorType)){
                String s = couponPlaza.favorMoney + "元";
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(s);
                spanBuilder.setSpan(new AbsoluteSizeSpan(12, true), couponPlaza.favorMoney.length(), couponPlaza.favorMoney.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            	mholder.tvDescribe.setText(spanBuilder);
            }else{
                String s = couponPlaza.favorMoney + "折";
                SpannableStringBuilder spanBuilder = new SpannableStringBuilder(s);
                spanBuilder.setSpan(new AbsoluteSizeSpan(12, true), couponPlaza.favorMoney.length(), couponPlaza.favorMoney.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mholder.tvDescribe.setText(spanBuilder);
            }
            	
            // "1" greys both labels and "0" makes them purple. Any other value keeps the colours
            // from the layout.
            if("1".equals(couponPlaza.ifTakeOut)){
    			mholder.mCouPonState.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_99));
    			mholder.tvDescribe.setTextColor(ContextCompat.getColor(mContext,R.color.text_color_99));
            }else if("0".equals(couponPlaza.ifTakeOut)){
    			mholder.mCouPonState.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
    			mholder.tvDescribe.setTextColor(ContextCompat.getColor(mContext,R.color.color_purple));
            }
            if(!TextUtils.isEmpty(couponPlaza.picUrl)){
                mImageWorker.loadImage(couponPlaza.picUrl, mholder.mCouponImg);
            }else{
                mholder.mCouponImg.setBackgroundResource(R.drawable.default_image);
            }
            
            // The regular coupon background, set after all other binding is done.
            mholder.mItemView.setBackgroundResource(R.drawable.home_coupon_bg);
		} else if (item instanceof PlazaCategory) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			ViewHolder3 holder3 = null;
			PlazaCategory plazaCategory = (PlazaCategory) item;
			//查看更多活动Drawable
			Drawable activityDrawable = ContextCompat.getDrawable(mContext,R.drawable.home_btn_right_activity);
			activityDrawable.setBounds(0,0,activityDrawable.getMinimumWidth(),activityDrawable.getMinimumHeight());

			// The first switch only inflates the layout for the type and collects its views into a
			// holder; the second switch fills in the data. Each case leaves only its own holder
			// non-null, and the second switch reads the same type, so it always uses the holder
			// created here.
			switch (plazaCategory.getType()) {
				case 1:
					convertView = mInflater.inflate(R.layout.layout_category_item1_new,null);
					holder1 = new ViewHolder1();
					holder1.headView = convertView.findViewById(R.id.coupon_head);
					holder1.headLine = convertView.findViewById(R.id.head_line);
					holder1.headTitleView = convertView.findViewById(R.id.head_title_view);
					holder1.tvHeadTitle = (TextView)convertView.findViewById(R.id.tv_head_title);
					holder1.tvMore = (TextView)convertView.findViewById(R.id.tv_more);

					// 活动折叠区域-背景设置
					holder1.headLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.activity_view_color));
					holder1.headTitleView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.activity_view_color));

					// 活动折叠区域-标题设置
					holder1.tvHeadTitle.setTextColor(ContextCompat.getColor(mContext,R.color.activity_txt_color));
					holder1.tvHeadTitle.setText("活动进行中 ACTIVITY");

					// 活动折叠区域-查看更多设置
					holder1.tvMore.setTextColor(ContextCompat.getColor(mContext,R.color.activity_txt_color));
					holder1.tvMore.setText("查看更多活动");
					holder1.tvMore.setCompoundDrawables(null, null, activityDrawable, null);
					holder1.tvMore.setVisibility(View.VISIBLE);

					holder1.categoryItemTitleLayout = convertView.findViewById(R.id.category_item_title_layout);
					holder1.categoryNameTv = (TextView)convertView.findViewById(R.id.categoryNameTv);
					holder1.moreTv = (TextView)convertView.findViewById(R.id.moreTv);
					holder1.categoryIv1 = (ImageView)convertView.findViewById(R.id.categoryIv);
					DisplayUtil.adaptView(holder1.categoryItemTitleLayout,0,100);
					DisplayUtil.adaptView(holder1.categoryIv1,28,0);
					// Stores the holder on the view as a tag. getView itself never reads it back.
					convertView.setTag(holder1);
					break;
				case 2:
					convertView = mInflater.inflate(R.layout.layout_category_item2_new, null);
					holder2 = new ViewHolder2();
					holder2.headView = convertView.findViewById(R.id.coupon_head);
					holder2.headLine = convertView.findViewById(R.id.head_line);
					holder2.headTitleView = convertView.findViewById(R.id.head_title_view);
					holder2.tvHeadTitle = (TextView)convertView.findViewById(R.id.tv_head_title);
					holder2.tvMore = (TextView)convertView.findViewById(R.id.tv_more);

					// 活动折叠区域-背景设置
					holder2.headLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.activity_view_color));
					holder2.headTitleView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.activity_view_color));

					// 活动折叠区域-标题设置
					holder2.tvHeadTitle.setTextColor(ContextCompat.getColor(mContext,R.color.activity_txt_color));
					holder2.tvHeadTitle.setText("活动进行中 ACTIVITY");

					// 活动折叠区域-查看更多设置
					holder2.tvMore.setTextColor(ContextCompat.getColor(mContext,R.color.activity_txt_color));
					holder2.tvMore.setText("查看更多活动");
					holder2.tvMore.setCompoundDrawables(null, null, activityDrawable, null);
					holder2.tvMore.setVisibility(View.VISIBLE);

					holder2.categoryItemTitleLayout = convertView.findViewById(R.id.category_item_title_layout);
					holder2.categoryNameTv = (TextView)convertView.findViewById(R.id.categoryNameTv);
					holder2.moreTv = (TextView)convertView.findViewById(R.id.moreTv);
					holder2.categoryItemLayout = convertView.findViewById(R.id.category_item_layout);
					holder2.categoryIv1 = (ImageView)convertView.findViewById(R.id.categoryIv1);
					holder2.categoryIv2 = (ImageView)convertView.findViewById(R.id.categoryIv2);
					DisplayUtil.adaptView(holder2.categoryItemTitleLayout,0,100);
					DisplayUtil.adaptView(holder2.categoryItemLayout,28,0);
					convertView.setTag(holder2);
					break;
				case 3:
					convertView = mInflater.inflate(R.layout.layout_category_item3_new, null);
					holder3 = new ViewHolder3();
					holder3.headView = convertView.findViewById(R.id.coupon_head);
					holder3.headLine = convertView.findViewById(R.id.head_line);
					holder3.headTitleView = convertView.findViewById(R.id.head_title_view);
					holder3.tvHeadTitle = (TextView)convertView.findViewById(R.id.tv_head_title);
					holder3.tvMore = (TextView)convertView.findViewById(R.id.tv_more);

					// 活动折叠区域-背景设置
					holder3.headLine.setBackgroundColor(ContextCompat.getColor(mContext,R.color.activity_view_color));
					holder3.headTitleView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.activity_view_color));

					// 活动折叠区域-标题设置
					holder3.tvHeadTitle.setTextColor(ContextCompat.getColor(mContext,R.color.activity_txt_color));
					holder3.tvHeadTitle.setText("活动进行中 ACTIVITY");

					// 活动折叠区域-查看更多设置
					holder3.tvMore.setTextColor(ContextCompat.getColor(mContext,R.color.activity_txt_color));
					holder3.tvMore.setText("查看更多活动");
					holder3.tvMore.setCompoundDrawables(null, null, activityDrawable, null);
					holder3.tvMore.setVisibility(View.VISIBLE);

					holder3.categoryItemTitleLayout = convertView.findViewById(R.id.category_item_title_layout);
					holder3.categoryNameTv = (TextView)convertView.findViewById(R.id.categoryNameTv);
					holder3.moreTv = (TextView)convertView.findViewById(R.id.moreTv);
					holder3.categoryItemLayout = convertView.findViewById(R.id.category_item_layout);
					holder3.categoryIv1 = (ImageView)convertView.findViewById(R.id.categoryIv1);
					holder3.categoryIv2 = (ImageView)convertView.findViewById(R.id.categoryIv2);
					holder3.categoryIv3 = (ImageView)convertView.findViewById(R.id.categoryIv3);
					DisplayUtil.adaptView(holder3.categoryItemTitleLayout,0,100);
					DisplayUtil.adaptView(holder3.categoryItemLayout,28,0);
					convertView.setTag(holder3);
					break;
				default:
					break;
			}

			// Fills in the holder chosen by the first switch. Type n reads categories 0 to n-1
			// without checking the list size, so a type 3 block needs at least three categories or
			// get() throws IndexOutOfBoundsException.
			switch (plazaCategory.getType()) {
				case 1:
					// Same claim rule as the coupon header. Only the row that claims the header
					// wires the "more activities" link, which is the only row where that link is
					// visible.
					if(activityHeadPos >= 0 && activityHeadPos != position){
						holder1.headView.setVisibility(View.GONE);
					} else {
						// An empty activityUrl hides the header link instead of leaving a link
						// that would do nothing when tapped.
						if(!TextUtils.isEmpty(activityUrl)){
							holder1.tvMore.setOnClickListener(new OnMoreTVClickListener(activityUrl));
						} else {
							holder1.tvMore.setVisibility(View.GONE);
						}
						holder1.headView.setVisibility(View.VISIBLE);
						activityHeadPos = position;
					}
					holder1.categoryNameTv.setText(plazaCategory.getName());
					// The "more" hint is shown only when the category has a URL. The title row
					// always gets a listener, but OnMoreTVClickListener does nothing for an empty
					// URL.
					if (TextUtils.isEmpty(plazaCategory.getMoreUrl())) {
						holder1.moreTv.setVisibility(View.GONE);
					} else {
						holder1.moreTv.setVisibility(View.VISIBLE);
					}
					holder1.categoryItemTitleLayout.setOnClickListener(new OnMoreTVClickListener(plazaCategory.getMoreUrl()));
					// The row position and the image index (0, 1 or 2) are passed along so the
					// click code can encode which image in which row was tapped.
					holder1.categoryIv1.setOnClickListener(new OnCategoryIVClickListener(plazaCategory.getCategories().get(0), position, 0));
					mImageWorker.loadImage(plazaCategory.getCategories().get(0).getImgUrl(),holder1.categoryIv1);
					break;
				case 2:
					if(activityHeadPos >= 0 && activityHeadPos != position){
						holder2.headView.setVisibility(View.GONE);
					} else {
						if(!TextUtils.isEmpty(activityUrl)){
							holder2.tvMore.setOnClickListener(new OnMoreTVClickListener(activityUrl));
						} else {
							holder2.tvMore.setVisibility(View.GONE);
						}
						holder2.headView.setVisibility(View.VISIBLE);
						activityHeadPos = position;
					}
					holder2.categoryNameTv.setText(plazaCategory.getName());
					if (TextUtils.isEmpty(plazaCategory.getMoreUrl())) {
						holder2.moreTv.setVisibility(View.GONE);
					} else {
						holder2.moreTv.setVisibility(View.VISIBLE);
					}
					holder2.categoryItemTitleLayout.setOnClickListener(new OnMoreTVClickListener(plazaCategory.getMoreUrl()));
					// Two-image blocks bind categories 0 and 1 to the two image views in order.
					holder2.categoryIv1.setOnClickListener(new OnCategoryIVClickListener(plazaCategory.getCategories().get(0), position, 0));
					mImageWorker.loadImage(plazaCategory.getCategories().get(0).getImgUrl(),holder2.categoryIv1);
					holder2.categoryIv2.setOnClickListener(new OnCategoryIVClickListener(plazaCategory.getCategories().get(1), position, 1));
					mImageWorker.loadImage(plazaCategory.getCategories().get(1).getImgUrl(),holder2.categoryIv2);
					break;
				case 3:
					if(activityHeadPos >= 0 && activityHeadPos != position){
						holder3.headView.setVisibility(View.GONE);
					} else {
						if(!TextUtils.isEmpty(activityUrl)){
							holder3.tvMore.setOnClickListener(new OnMoreTVClickListener(activityUrl));
						} else {
							holder3.tvMore.setVisibility(View.GONE);
						}
						holder3.headView.setVisibility(View.VISIBLE);
						activityHeadPos = position;
					}
					holder3.categoryNameTv.setText(plazaCategory.getName());
					if (TextUtils.isEmpty(plazaCategory.getMoreUrl())) {
						holder3.moreTv.setVisibility(View.GONE);
					} else {
						holder3.moreTv.setVisibility(View.VISIBLE);
					}
					holder3.categoryItemTitleLayout.setOnClickListener(new OnMoreTVClickListener(plazaCategory.getMoreUrl()));
					// Three-image blocks bind categories 0, 1 and 2 in order, so the list must
					// hold at least three entries.
					holder3.categoryIv1.setOnClickListener(new OnCategoryIVClickListener(plazaCategory.getCategories().get(0), position, 0));
					mImageWorker.loadImage(plazaCategory.getCategories().get(0).getImgUrl(),holder3.categoryIv1);
					holder3.categoryIv2.setOnClickListener(new OnCategoryIVClickListener(plazaCategory.getCategories().get(1), position, 1));
					mImageWorker.loadImage(plazaCategory.getCategories().get(1).getImgUrl(),holder3.categoryIv2);
					holder3.categoryIv3.setOnClickListener(new OnCategoryIVClickListener(plazaCategory.getCategories().get(2), position, 2));
					mImageWorker.loadImage(plazaCategory.getCategories().get(2).getImgUrl(),holder3.categoryIv3);
					break;
				default:
					break;
			}
		}
		
		return convertView;
	}

    /**
     * Views of one regular coupon row, including the collapsible header views that are filled only
     * on CouponPlaza rows.
     */
    class ViewCouponHolder
    {
    	TextView mCouPonState;
    	ImageView mCouponImg;;
    	TextView mCouponName;
    	TextView mCouponlimitMoney;
        TextView validDate; // 有效期
        TextView tvDescribe;
		TextView tvHeadTitle; // 头标题
		TextView tvMore; // 查看更多
        View headView; // 优惠卷头部分
		View headLine; // 优惠卷头折叠区
		View headTitleView; // 优惠卷折叠区标题
    	View mItemView;
    }

    /**
     * Park coupon rows use the same layout but bind only the plain header container, with no
     * header title or link.
     */
    class ViewParkCouponHolder
    {
        TextView mCouPonState;
        ImageView mCouponImg;;
        TextView mCouponName;
        TextView mCouponlimitMoney;
        TextView validDate; // 有效期
        TextView tvDescribe;
        View headView; // 优惠卷头部分
        View mItemView;
    }

    /**
     * Views for a type 3 category block: the title row, the container of the three images, and the
     * shared activity header.
     */
    class ViewHolder3 {
    	View categoryItemTitleLayout;
    	View categoryItemLayout;
    	TextView categoryNameTv;
    	TextView moreTv;
		TextView tvHeadTitle; // 头标题
		TextView tvMore; // 查看更多
        View headView;
		View headLine; // 活动头折叠区
		View headTitleView; // 活动折叠区标题
        ImageView categoryIv1;
    	ImageView categoryIv2;
    	ImageView categoryIv3;
    }
    
    /**
     * Views for a type 2 category block, laid out like type 3 but with two images.
     */
    class ViewHolder2 {
    	View categoryItemTitleLayout;
    	View categoryItemLayout;
    	TextView categoryNameTv;
    	TextView moreTv;
		TextView tvHeadTitle; // 头标题
		TextView tvMore; // 查看更多
        View headView;
		View headLine; // 活动头折叠区
		View headTitleView; // 活动折叠区标题
        ImageView categoryIv1;
    	ImageView categoryIv2;
    }
    
    /**
     * Views for a type 1 category block, with no separate image container because the single image
     * view is resized directly.
     */
    class ViewHolder1 {
    	View categoryItemTitleLayout;
    	TextView categoryNameTv;
    	TextView moreTv;
		TextView tvHeadTitle; // 头标题
		TextView tvMore; // 查看更多
        View headView;
		View headLine; // 活动头折叠区
		View headTitleView; // 活动折叠区标题
        ImageView categoryIv1;
    }

    /**
     * Opens a URL given when the listener is built and reports a fixed click code. It serves the
     * coupon and activity header links and every category title row.
     */
    class OnMoreTVClickListener implements View.OnClickListener {
    	
    	String moreUrl;
    	
		public OnMoreTVClickListener(String moreUrl) {
			this.moreUrl = moreUrl;
		}
		
		@Override
		public void onClick(View v) {
			// Does nothing on an empty or null URL, so rows without a URL get neither navigation
			// nor a statistics event.
			if (!TextUtils.isEmpty(moreUrl)) {
				Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
				intent.putExtra("loadUrl", moreUrl);
                mContext.startActivity(intent);
                // The int sum 294001000 + 104 = 294001104 is worked out first, then combined with
                // the plaza id by addition or string concatenation, depending on what
                // getFilterdPlazaId returns.
                CloudytraceStatisticsProcessor.setCustomData("click", "clickno", CLICK_NO_PREFIX + 104 + CommUtil.getFilterdPlazaId());
			}
		}
	}
    
    /**
     * Opens one category's link and reports a click code built from the row position and the image
     * index within the row.
     */
    class OnCategoryIVClickListener implements View.OnClickListener {
    	
    	Category category;
    	int clickParentNo = 0;
    	int clickChildNo = 0;
    	
		public OnCategoryIVClickListener(Category category, int clickParentNo, int clickChildNo) {
			this.category = category;
			this.clickParentNo = clickParentNo;
			this.clickChildNo = clickChildNo;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, UnifyWebViewActivity.class);
			intent.putExtra("loadUrl", category.getHrefUrl());
            mContext.startActivity(intent);
            // Row 0 gives 101 to 103 for its images, and row 1 gives 201 to 203. That sum is added
            // to the prefix before the plaza id is combined in and the result is turned into a
            // string.
            CloudytraceStatisticsProcessor.setCustomData("click", "clickno", String.valueOf(CLICK_NO_PREFIX + (clickParentNo+1)*100+(clickChildNo + 1)+CommUtil.getFilterdPlazaId()));
		}
	}
}
