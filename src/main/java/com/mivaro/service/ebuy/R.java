package com.mivaro.service.ebuy;

public final class R {

	    public static final class dimen {
	        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f080099;
	        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f08009a;
	        public static final int item_touch_helper_swipe_escape_velocity = 0x7f08009b;
	    }

	    public static final class drawable {
	    	public static final int icon_dl = 0x7f02012b;
	    }
	    public static final class id {
	        public static final int content_textview = 0x7f0e05b6;
	        public static final int drag_button = 0x7f0e05b7;
	        public static final int icon = 0x7f0e00ca;
	        public static final int item_touch_helper_previous_elevation = 0x7f0e0014;
	        public static final int items = 0x7f0e0383;
	        public static final int mark = 0x7f0e0390;
	        public static final int parent_group = 0x7f0e05b4;
	        public static final int progressbar = 0x7f0e05b5;
	        public static final int tag_layout_helper_bg = 0x7f0e0020;
	        public static final int time = 0x7f0e03ce;
	        public static final int title = 0x7f0e00cb;
	        public static final int toggle_circle = 0x7f0e05f2;
	        public static final int tv_suning_toast = 0x7f0e0384;
	    }
	    public static final class attr {
	        public static final int drag_flag=0x7f0101ea;
	        public static final int layoutManager = 0x7f010178;
	        public static final int reverseLayout = 0x7f01017a;
	        public static final int spanCount = 0x7f010179;
	        public static final int stackFromEnd = 0x7f01017b;
	        public static final int progessbar_drawable=0x7f0101eb;
	        public static final int textview_dragfinish_text=0x7f0101ec;
	        public static final int textview_text=0x7f0101ed;
	        public static final int textview_dragfinish_textcolor=0x7f0101ef;
	        public static final int textview_textcolor=0x7f0101ee;
	        public static final int imageview_background=0x7f0101f0;
	        public static final int imageview_dragfinish_background=0x7f0101f1;
	        public static final int imageview_backgroundColor=0x7f0101f2;
	        public static final int imageview_dragfinish_backgroundColor=0x7f0101f3;
	        public static final int textview_text_size=0x7f0101f4;
	        public static final int appCode = 0x7f0101f5;
	        public static final int imageview_width = 0x7f0101f6;
	    }
	    public static final class styleable {


	        public static final int[] RecyclerView = {
	            0x010100c4, 0x010100f1, 0x7f010178, 0x7f010179,
	            0x7f01017a, 0x7f01017b
	        };
	        public static final int RecyclerView_layoutManager = 2;
	        public static final int RecyclerView_android_orientation = 0;
	        public static final int RecyclerView_spanCount = 3;
	        public static final int RecyclerView_stackFromEnd = 5;
	        public static final int RecyclerView_reverseLayout = 4;
	        
	        public static final int [] slidingButtonLayout ={
            	0x7f0101ea,0X7f0101eb,0X7f0101ec,0X7f0101ed,0X7f0101ee,0X7f0101ef,
            	0x7f0101f0,0X7f0101f1,0X7f0101f2,0X7f0101f3,0X7f0101f4,
            	0x7f0101f5,0X7f0101f6
            };
	        
	        public static final int slidingButtonLayout_drag_flag=0;
	        public static final int slidingButtonLayout_progessbar_drawable=1;
	        public static final int slidingButtonLayout_textview_dragfinish_text=2;
	        public static final int slidingButtonLayout_textview_text=3;
	        public static final int slidingButtonLayout_textview_textcolor=4;
	        public static final int slidingButtonLayout_textview_dragfinish_textcolor=5;
	        public static final int slidingButtonLayout_imageview_background=6;
	        public static final int slidingButtonLayout_imageview_dragfinish_background=7;
	        public static final int slidingButtonLayout_imageview_backgroundColor=8;
	        public static final int slidingButtonLayout_imageview_dragfinish_backgroundColor=9;
	        public static final int slidingButtonLayout_textview_text_size=10;
	        public static final int slidingButtonLayout_appCode = 11;
	        public static final int slidingButtonLayout_imageview_width = 12;
	    }
	    
}
