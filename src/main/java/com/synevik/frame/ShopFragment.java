/*
 * Builds a shop home screen that loads four sections from the server in a fixed chain: banner
 * carousel, category gallery, timed-sale goods with a countdown, and a hot goods grid. Every
 * request uses the inherited taskListener. Each step sets the task name before sending, and
 * handleJson01 reads that name back to route the response and fire the next request. A Timer posts
 * one-second ticks to timerHandler, which counts recLen down and redraws the clock, while a static
 * Handler advances the carousel every TIME milliseconds. Pull-to-refresh restarts the chain from
 * the category step, and onPause/onResume stop and restart the countdown and the carousel.
 */
package com.synevik.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.activity.CategoryActivity;
import com.synevik.activity.OneCateGoodsActivity;
import com.synevik.activity.OneSpecialBuyActivity;
import com.synevik.activity.OnlieGoodsInfoActivity;
import com.synevik.activity.OnlineSearchHistoryActivity;
import com.synevik.activity.WebViewActivity;
import com.synevik.adapter.AutoViewPagerAdapter;
import com.synevik.adapter.HotGoodsAdapter;
import com.synevik.adapter.ShopSharpAdapter;
import com.synevik.bean.ChannelInfoBean;
import com.synevik.bean.ImgBean;
import com.synevik.bean.OnlineGoodBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.img.ImageDisplay;
import com.synevik.list.HorizontalListView;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;
import com.synevik.view.GridViewGallery;
import com.synevik.view.MyGridView;
import com.synevik.view.PullDownElasticImp;
import com.synevik.view.PullDownScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ShopFragment extends BaseFragment implements View.OnClickListener,PullDownScrollView.RefreshListener{


    private ScrollView sv;
    private TextView searchTextView;//搜索入口
    
    
    
    //////////////////////////自动轮播的viewpager////////////////////////////////////
    
    private ViewPager activity_viewpager;
    
    /**
     * Carousel pages, one ImageView per entry of urls, rebuilt on every successful banner
     * response.
     */
    private List<View> views=new ArrayList<View>();
    /**
     * Indicator dots in the same order and count as views, so a page index from onPageSelected
     * maps directly to a dot.
     */
    private List<View> dotImages;
    private int currentImageIndex = 0;  //当前图片的索引号
    /**
     * Static, so it is shared by every instance; onCreateView creates a new one each time,
     * replacing the one any earlier instance used for its carousel runnable.
     */
    private static Handler handler;
    private Runnable viewPagerRunnable;
    /**
     * Delay in milliseconds between carousel steps, also used as the first delay after
     * initRunnable or onResume.
     */
    private static final int TIME=2500;
    private LinearLayout dotGroup;
    private ImgBean imgBean = new ImgBean();
    
    
    private ImageView cateImg;//分类的图标
    //////////////////////////超市进口///////////
    private RelativeLayout chaoshiRel;
    private RelativeLayout jinkouRel;
    
    
    
    
    
    
    ///////////////////////////正点商品///////////////////
    private TextView hourTxt,minTxt,secTxt;//时 - 分 - 秒
    private HorizontalListView zhengdianListView;
    private ImageView bannerImg;
    /**
     * Milliseconds left in the current sale session: set from the server's remaintime in seconds
     * times 1000, and lowered by 1000 on each timer tick.
     */
    private long recLen;//剩余的时间
    /**
     * Numeric string from the server's "level"; Integer.parseInt reads it when a session ends, so
     * it must hold digits only.
     */
    private String specialNO;//第几点场
    private TextView specialNoTxt;//几点场
    private ShopSharpAdapter zhengdianAdapter;
    private TextView searchTxt;
    
    
    private GridViewGallery mGallery;
    private LinearLayout mLayout;
    private MyGridView hotGV;
    private HotGoodsAdapter hotGoodsAdapter;
    private View home_view;
    
    

    
    private TextView pVTextView;
    private PullDownScrollView mPullDownScrollView;
    /**
     * Time in milliseconds when the last pull refresh finished; 0 means none yet, and the code
     * then uses the current time for the label.
     */
    private long lastrefreshTime;
    private String  refreshTime;
    private List<OnlineGoodBean>hotGoodsLists=new ArrayList<OnlineGoodBean>();
    private List<ChannelInfoBean>list = new ArrayList<ChannelInfoBean>();
    
    /**
     * Set true by onRefresh and false only in initView, so after the first pull every later hot
     * goods response also calls finishRefresh.
     */
    private Boolean isRefresh =false;
    /**
     * Created together with timertask in startTime and cancelled together when a session ends.
     */
    private Timer timer;
    private TimerTask timertask;
    
    
    private List<ImgBean> urls = new ArrayList<ImgBean>();
    private AutoViewPagerAdapter vpAdapter;
    /**
     * Backs zhengdianAdapter; the item click reads this field, so each time it is reassigned the
     * same list is passed to refreshData.
     */
    private List<OnlineGoodBean>sharpGoods=new ArrayList<OnlineGoodBean>();
    
    
    
    /**
     * Receives what == 1 ticks from the timer thread, so the countdown arithmetic and text updates
     * run on the thread that created this Handler, not on the timer thread.
     */
    Handler timerHandler = new Handler(){ 
        @Override 
            public void handleMessage(Message msg) { 
                switch (msg.what) { 
                case 1: 
                    // Each tick takes one second off; once recLen is zero or less the session is
                    // over and the else branch runs.
                    if(recLen>0){ 
                    recLen-=1000; 
                   
                    }else{ 
                        // Needs specialNO; before the timed goods response arrives it is empty, so
                        // the clock simply keeps showing 00:00:00.
                        if(timer!=null&&timertask!=null&&!TextUtils.isEmpty(specialNO)){ 
                        timertask.cancel(); 
                        timer.cancel(); 
                         // The next session starts two hours later: "10" becomes "12" and recLen
                         // resets to 2*1000*60*60 = 7,200,000 ms. When the finished session was
                         // after 20 (for example "22"), the label is cleared, the clock stays at
                         // zero and no new timer starts.
                         int nowPoint=Integer.parseInt(specialNO);
                         specialNO=(nowPoint+2)+"";
                         specialNoTxt.setText("("+specialNO+"点场"+")");
                         if(nowPoint>20){
                             specialNoTxt.setText("");
                             setTime(0);
                         }else{
                             recLen=2*1000*60*60;
                             startTime();
                         }
                       
                        } 
                    } 
                    // Redraws on every tick, including right after a reset, so the display jumps
                    // to 02:00:00.
                    setTime(recLen); 
                    
                default: 
                    super.handleMessage(msg); 
                    break; 
                } 
            } 
         }; 
    
    /**开始计时**/
    private void startTime() {
        // Each call makes a new Timer thread; the previous pair is cancelled before the call in
        // onResume and in the tick handler.
        timertask = new TimerTask() {

            @Override
            public void run() {
                // The tick only posts a message; all state changes happen in timerHandler.
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        // First tick after one second, then one every second.
        timer.schedule(timertask, 1000, 1000);
    
        
    }
    /**
     * 展示时间time
     * */
    @SuppressLint("SimpleDateFormat")
    private void setTime(long time){
     // Formats the span as a time of day in GMT so HH, mm and ss read as elapsed hours, minutes
     // and seconds: 3,725,000 ms gives 01, 02, 05. Spans of 24 hours or more wrap, since HH shows
     // only the hour of the day.
     SimpleDateFormat formatter = new SimpleDateFormat("HH");  
     SimpleDateFormat minF = new SimpleDateFormat("mm");  
     SimpleDateFormat secF = new SimpleDateFormat("ss");  
     formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); 
     minF.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); 
     secF.setTimeZone(TimeZone.getTimeZone("GMT+00:00")); 
     
     String hour=formatter.format(time);  
     String min=minF.format(time);
     String sec=secF.format(time);
     hourTxt.setText(hour);  
     minTxt.setText(min);  
     secTxt.setText(sec);
    }

    @SuppressLint("Recycle")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
      
        // Inflated with a null parent; pending tasks in the shared task manager are cancelled
        // before this instance starts its own request chain.
        home_view = inflater.inflate(R.layout.shop_fragment_layout, null);
        if(ProjectApplication.taskManager != null){
            ProjectApplication.taskManager.cancelAll();
        }
        // Must exist before getBanner's response reaches initRunnable, which posts to it.
        handler = new Handler();
        initTitleView(home_view);
        initView();
        // The countdown starts before any data arrives; recLen is 0, so the clock reads zero until
        // the timed goods response sets it.
        startTime();
        setTime(recLen);
        return home_view;
    }
    @Override
    public void initTitleView(View view) {
        super.initTitleView(view);
        fragment_right_but.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        pVTextView=home_view.findViewById(R.id.home_pv_price);
        mPullDownScrollView = home_view.findViewById(R.id.refresh_root);  
        mPullDownScrollView.setRefreshListener(this);
        mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(getActivity()));
        searchTextView=home_view.findViewById(R.id.home_fragment_search);
        bannerImg=home_view.findViewById(R.id.home_fragment_banner);
        
        //循环滚动的图片container
        activity_viewpager = home_view.findViewById(R.id.shop_frame_viewpager);
        dotGroup = home_view.findViewById(R.id.shop_frame_viewpager_dot);
        
        //时间--正点商品
        hourTxt=home_view.findViewById(R.id.shop_frame_zhengdian_hour);
        minTxt=home_view.findViewById(R.id.shop_frame_zhengdian_min);
        secTxt=home_view.findViewById(R.id.shop_frame_zhengdian_second);
        specialNoTxt=home_view.findViewById(R.id.shop_frame_zhengdian_txt);
        
        //搜索分类
        searchTextView = home_view.findViewById(R.id.shop_frame_title_search);
        cateImg=home_view.findViewById(R.id.shop_frame_title_cate);
        //////////////////////////////超市进口//////////////////////////////////////////////////////
        chaoshiRel=home_view.findViewById(R.id.shop_frame_chaoshi);
        jinkouRel=home_view.findViewById(R.id.shop_frame_jinkou);
        
        searchTextView.setOnClickListener(this);
        cateImg.setOnClickListener(this);
        chaoshiRel.setOnClickListener(this);
        jinkouRel.setOnClickListener(this);
     
        
        //正点商品
        zhengdianListView=home_view.findViewById(R.id.shop_frame_zhengdian_listview);
        // The adapter starts with the current list; responses replace its data through
        // refreshData.
        zhengdianAdapter=new ShopSharpAdapter(getActivity(), sharpGoods);
        zhengdianListView.setAdapter(zhengdianAdapter);
        zhengdianListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(getActivity(), OnlieGoodsInfoActivity.class);
                // Indexes the sharpGoods field, so position is only valid against the list last
                // given to the adapter.
                intent.putExtra("id", sharpGoods.get(position).getGoodsId());
                startActivity(intent);
            }
        });
        
        
        //设置bannerImage的宽度和高度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams bannerParams = (LinearLayout.LayoutParams) bannerImg.getLayoutParams();
        bannerParams.width = dm.widthPixels;
        // Banner is full screen width and a quarter as tall: 1080 px wide gives 270 px high.
        bannerParams.height=dm.widthPixels/4;
        bannerImg.setLayoutParams(bannerParams);
        bannerImg.setOnClickListener(this);
        searchTextView.setOnClickListener(this);
        sv = home_view.findViewById(R.id.home_sv);
        
        mLayout = home_view.findViewById(R.id.ll_gallery);
        hotGV = home_view.findViewById(R.id.shop_frame_hot_grid_view);
        hotGV.setFocusable(false);
        hotGoodsLists.clear();
        hotGoodsAdapter = new HotGoodsAdapter(getActivity(), hotGoodsLists);
        hotGV.setAdapter(hotGoodsAdapter);
      
        // Resets refresh state, then getBanner starts the chain banner → categories → timed goods
        // → hot goods.
        isRefresh = false;
        lastrefreshTime = 0;
        getBanner();
        hotGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent=new Intent(getActivity(),OnlieGoodsInfoActivity.class);
                intent.putExtra("id", hotGoodsLists.get(position).getGoodsId());
                startActivity(intent);
            }});
      
       
       
    }
    /**
     * Routes on the task name set by the request most recently sent. Each branch sends the next
     * request before checking "code", so a non-200 step still lets the chain go on. A parse
     * failure at the top stops it.
     */
    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        TextUtils.isEmpty(json);
        try {
            JSONObject jo=JSONObject.parseObject(json);
             // The banner branch shows no toast on failure; the old urls and carousel stay.
             if("getBanner".equals(taskListener.getTaskName())){
                getShopCategory();
                if(jo.getInteger("code")==200){
                    urls.clear();
                    // The parsed list replaces urls, and the carousel is then rebuilt from it.
                    urls=JSON.parseArray(jo.getJSONArray("data").toString(), ImgBean.class);
                    initViewpage();
                }
            }
            
            
            else if("getShopCategory".equals(taskListener.getTaskName())){
                getZhengdianGoods();
               if(jo.getInteger("code")==200){
                list.clear();
                // A new list is built so the new gallery does not share entries with the one it
                // replaces.
                list = new ArrayList<ChannelInfoBean>();
                JSONArray ja = jo.getJSONArray("data");
                
                for (int i = 0; i < ja.size(); i++) {
                    final JSONObject jsonObject = ja.getJSONObject(i);
                    ChannelInfoBean data = new ChannelInfoBean();
                    data.setId(jsonObject.getString("catId"));
                    data.setName(jsonObject.getString("catName"));
                    // Icon URL is the item's appSign appended to a fixed host.
                    data.setIconUrl("http://www.mall.example/" + jsonObject.getString("appSign"));
                    data.setIconID(R.drawable.online_fail_round);
                    list.add(data);
                    // The listener captures this item's jsonObject, so a click opens this category
                    // whatever position is passed in.
                    data.setOnClickListener(new ChannelInfoBean.onGridViewItemClickListener() {

                        @Override
                        public void ongvItemClickListener(int position) {
                            Intent intent = new Intent(getActivity(),OneCateGoodsActivity.class);
                            intent.putExtra("cateId", jsonObject.getString("catId"));
                            intent.putExtra("banner", jsonObject.getString("app_banner_img"));
                            intent.putExtra("catName", jsonObject.getString("catName"));
                            startActivity(intent);
                        }});
                }
                
                
                
                // A new gallery replaces any earlier one in mLayout.
                mGallery = new GridViewGallery(getActivity(),list);
                mLayout.removeAllViews();
                mLayout.addView(mGallery);
               }
               else{
                   Toast.makeText(this.getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
               }
            }
            else if("getZhengdianGoods".equals(taskListener.getTaskName())){
                getHotGoods();
                if(jo.getInteger("code")==200){
                      // remaintime is in seconds: 90 becomes 90,000 ms. The running timer uses the
                      // new value on its next tick.
                      recLen = jo.getJSONObject("data").getLong("remaintime")*1000;
                    specialNO=jo.getJSONObject("data").getString("level");
                    specialNoTxt.setText("("+specialNO+"点场"+")");
                    
                    // Goods sit in a "data" array nested inside the "data" object.
                    sharpGoods = JSON.parseArray(jo.getJSONObject("data").getJSONArray("data").toString(), OnlineGoodBean.class);
                    zhengdianAdapter.refreshData(sharpGoods);
                }
                else{
                    Toast.makeText(this.getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                    
                }
            }
            
            else if("getHotGoods".equals(taskListener.getTaskName())){
                // Hot goods is the last step, so a pull refresh ends here before the code is
                // checked. On the first refresh lastrefreshTime is set to now, so the label
                // describes the current time; afterwards it holds this completion time for the
                // next refresh's label.
                if(isRefresh){
                if(lastrefreshTime==0){
            lastrefreshTime=System.currentTimeMillis();
        }
        refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
        if(lastrefreshTime==0){
            refreshTime="";
            }
        mPullDownScrollView.finishRefresh(refreshTime);
        lastrefreshTime = System.currentTimeMillis();
                }
                if(jo.getInteger("code")==200){
                    hotGoodsLists = JSON.parseArray(jo.getJSONArray("data").toString(), OnlineGoodBean.class);
                    hotGoodsAdapter.refreshData(hotGoodsLists);
                }

            else{
                Toast.makeText(this.getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
            }
            }}
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*************************************自动滚动viewpage*******************************************************/
    private void initViewpage(){
        views.clear();
        views=new ArrayList<View>();
        // Registers a new page listener on every rebuild.
        initListener();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        for(int i=0;i<urls.size();i++){
            ImageView iv = new ImageView(getActivity());
            iv.setLayoutParams(mParams);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgBean=urls.get(i);
            // 每张图片点击时跳转到自己的链接
            final ImgBean clickBean = urls.get(i);
            ImageDisplay.display(iv,
            "http://www.mall.example/"+urls.get(i).getImgUrl(),
            ProjectApplication.CACHE_DIR, R.drawable.loading_icon);
            iv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(!TextUtils.isEmpty(clickBean.getJumpUrl())){
                        Intent intent = new Intent(getActivity(),WebViewActivity.class);
                        intent.putExtra("address", clickBean.getJumpUrl());
                        startActivity(intent);
                    }
                }
            });
            views.add(iv);
            
        }
        
        vpAdapter = new AutoViewPagerAdapter(views);
        activity_viewpager.setAdapter(vpAdapter);
        
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) activity_viewpager.getLayoutParams();
        linearParams.width = dm.widthPixels;
        // Carousel is full screen width and a third as tall: 1080 px wide gives 360 px high.
        linearParams.height=dm.widthPixels/3;
        activity_viewpager.setLayoutParams(linearParams);
        
        dotImages = new ArrayList<View>();
        if(dotImages.size()>0){
            dotImages.clear();
        }
        if(dotGroup!=null){
            dotGroup.removeAllViews();
        }
        // One dot per banner; the first starts selected because page 0 is shown after setAdapter.
        for (int i = 0; i < urls.size(); i++) { // 设置图片文件的长度个小圆点
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            lp.rightMargin = 10;
            imageView.setLayoutParams(lp);

            dotImages.add(imageView);
            if (i == 0) {
                dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
            } else {
                dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
            }
            dotGroup.addView(dotImages.get(i));
        }
        
        
        
        
        // Restarts auto-scroll; initRunnable removes any earlier runnable first, so only one loop
        // runs.
        initRunnable();
    }
    
    
    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Search and category open with openActivityR2L. The two supermarket tiles pass a fixed
        // cateId, an empty catName and a "from" label. The banner opens OneSpecialBuyActivity.
        switch (v.getId()) {
            //搜索
            case R.id.shop_frame_title_search:
                Util.openActivityR2L(getActivity(), OnlineSearchHistoryActivity.class);
                break;
            //分类
            case R.id.shop_frame_title_cate:
                Util.openActivityR2L(getActivity(), CategoryActivity.class);
                break;
            case R.id.shop_frame_chaoshi:
                intent = new Intent(getActivity(),OneCateGoodsActivity.class );
                intent.putExtra("cateId", "683");
                intent.putExtra("catName", "");
                intent.putExtra("from", "特购超市");
                startActivity(intent);
                break;
            case R.id.shop_frame_jinkou:
                Intent intent_jinkou = new Intent(getActivity(),OneCateGoodsActivity.class );
                intent_jinkou.putExtra("cateId", "11");
                intent_jinkou.putExtra("catName", "");
                intent_jinkou.putExtra("from", "进口超市");
                startActivity(intent_jinkou);
                break;
            case R.id.home_fragment_banner:
                Util.openActivityR2L(getActivity(), OneSpecialBuyActivity.class);
                break;
            
        }
        // Runs after the switch for every click, so ids that BaseFragment handles still reach it.
        super.onClick(v);
    }
   
   
  /**轮播图*/
    private void getBanner(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
       
        // The name must be set before sending, because handleJson01 routes on it; the listener is
        // shared, so sending another request overwrites it.
        taskListener.setTaskName("getBanner");
        new HttpRequest("http://api.mall.example/api.php//NewVersionApp/getCarouselFigureT", requestParam, taskListener).sendGetRequest(getActivity());
    }
    public void getShopCategory(){
         HttpRequestParamManager requestParam = new HttpRequestParamManager();
        
         taskListener.setTaskName("getShopCategory");
         new HttpRequest("http://api.mall.example/api.php//NewVersionApp/getTopCat", requestParam, taskListener).sendGetRequest(getActivity());
    }
    
    /***正点商品**/
    private void getZhengdianGoods(){
        // Empties the displayed list first, so old goods disappear while the new request is
        // pending.
        sharpGoods.clear();
        sharpGoods = new ArrayList<OnlineGoodBean>();
        zhengdianAdapter.refreshData(sharpGoods);
            HttpRequestParamManager requestParam = new HttpRequestParamManager();
           
            taskListener.setTaskName("getZhengdianGoods");
            new HttpRequest("http://api.mall.example/api.php//NewVersionApp/getOnebuydate", requestParam, taskListener).sendGetRequest(getActivity());
     }
    
    
    
    
     /***热卖商品**/
    private void getHotGoods(){
            // Same as for timed goods: the grid is emptied before the request goes out.
            hotGoodsLists.clear();
            hotGoodsLists = new ArrayList<OnlineGoodBean>();
            hotGoodsAdapter.refreshData(hotGoodsLists);
            HttpRequestParamManager requestParam = new HttpRequestParamManager();
           
            taskListener.setTaskName("getHotGoods");
            new HttpRequest("http://api.mall.example/api.php//NewVersionApp/getspecialhotgoodsdate", requestParam, taskListener).sendGetRequest(getActivity());
    }
    
    
    @Override
    public void onRefresh(PullDownScrollView view) {
        /**下拉刷新**/
        if(ProjectApplication.taskManager != null){
            ProjectApplication.taskManager.cancelAll();
        }
        isRefresh=true;
        if (Util.isNetActive(getActivity())) {
            getShopCategory();
        } else {
            // isRefresh was just set true, so offline the pull finishes at once with the same
            // label logic as the hot goods branch.
            if(isRefresh){
                if(lastrefreshTime==0){
                    lastrefreshTime=System.currentTimeMillis();
                }
                refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
                if(lastrefreshTime==0){
                refreshTime="";
                }
                mPullDownScrollView.finishRefresh(refreshTime);
                lastrefreshTime = System.currentTimeMillis();
                }
        }
    }  
    
     @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data){
            super.onActivityResult(requestCode, resultCode, data);
            if(resultCode == Activity.RESULT_OK){
                // Only request code 1000 with state "ok" reloads the user into
                // ProjectApplication.save.
                if(requestCode == 1000){
                    if("ok".equals(data.getStringExtra("state"))){
                        ProjectApplication.save.loadUser(getActivity());
                       
                    }
                }
            }
        }
     /**
      * 设置viewpager，DOT等的滚动事件
      * */
     private void initListener(){
         // The argument named position in onPageScrollStateChanged is the scroll state: 0 idle, 1
         // dragging, 2 settling.
         activity_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
             
             boolean isScrolled = false;
             
             @Override
             public void onPageScrollStateChanged(int position) {
                 switch (position) {
                 case 0:
                     // At idle after a drag that never reached settling, meaning a swipe past an
                     // end, the pager wraps: from the last page to the first, or from the first to
                     // the last. With a single page the first test matches and it stays on page 0.
                     if (activity_viewpager.getCurrentItem() == activity_viewpager.getAdapter().getCount() - 1 && !isScrolled) {
                         activity_viewpager.setCurrentItem(0,false);
                     } else if (activity_viewpager.getCurrentItem() == 0 && !isScrolled) {
                         activity_viewpager.setCurrentItem(activity_viewpager.getAdapter().getCount() - 1,false);
                     }
                     
                     break;
                 case 1:
                     isScrolled = false;
                     break;
                 case 2:
                     isScrolled = true;
                     break;

                 default:
                     break;
                 }
                 
             }
             
             @Override
             public void onPageScrolled(int arg0, float arg1, int arg2) {
                 
             }
             
             @Override
             public void onPageSelected(int position) {
                 // Marks every dot selected, then clears all but position, so exactly one dot
                 // stays selected as long as dotImages matches the pages.
                 currentImageIndex = position;
                 for (int i = 0; i < dotImages.size(); i++) {
                     dotImages.get(i).setBackgroundResource(R.drawable.dot_selected);
                     if (position != i) {
                         dotImages.get(i).setBackgroundResource(R.drawable.dot_none);
                     }
                 }
                 
             }
         });
     }
     /**设置viewpager_Runnable并启动*/
     protected void initRunnable(){
         // Removes the old runnable so rebuilding the carousel never leaves two loops posting.
         if(viewPagerRunnable!=null){
             handler.removeCallbacks(viewPagerRunnable);
         }
         viewPagerRunnable = new Runnable() {
             
             @Override
             public void run() {
                 if(activity_viewpager!=null && activity_viewpager.getAdapter()!=null){
                     int nowIndex = activity_viewpager.getCurrentItem();
                     int count = activity_viewpager.getAdapter().getCount();
                     // Past the last page it jumps to 0 without animation; otherwise it animates
                     // to the next page.
                     if(nowIndex+1>=count){
                         activity_viewpager.setCurrentItem(0, false);    
                     }else{
                         activity_viewpager.setCurrentItem(nowIndex+1);
                     }
                     
                     // Reposts itself only while the pager has an adapter; otherwise the loop
                     // stops until initRunnable or onResume posts it again.
                     handler.postDelayed(viewPagerRunnable, TIME);
                 }
                 
             }
         };
         
         handler.postDelayed(viewPagerRunnable, TIME);
     }
     
     @Override
     public void onPause() {
         super.onPause();
         // Only the task is cancelled here; onResume cancels the Timer and starts a new pair.
         // recLen does not drop while the fragment is paused.
         if(timertask!=null) {
             timertask.cancel();
         }
         if(handler!=null && viewPagerRunnable!=null){
             handler.removeCallbacks(viewPagerRunnable);
         }
         Log.d("playking", "onpause");
     }

     @Override
     public void onResume() {
         super.onResume();
         // timer is null only before onCreateView has run; otherwise the countdown restarts from
         // the current recLen.
         if(timer!=null) {
             timer.cancel();
             startTime();
         }
         if(handler!=null && viewPagerRunnable!=null){
             // Removes before posting so resuming never leaves two carousel loops queued.
             handler.removeCallbacks(viewPagerRunnable);
             handler.postDelayed(viewPagerRunnable, TIME);
         }
     }
}
