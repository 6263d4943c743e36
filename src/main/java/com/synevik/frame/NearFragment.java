/*
 * Shows a pageable list of nearby shops under three drop-down filters (category, distance, sort)
 * and a line with the current location. Filter choices, pull-to-refresh, load-more and onResume
 * all end in getData, which builds a GET request from the shared filter fields and pageIndex. Each
 * reply comes back through handleJson01 and is routed by the task name set just before the request
 * was sent. Categories load in two steps: getFatherCat fills the parent column the first time the
 * panel opens, and a parent click calls getChildCate, whose reply either lists children or, when
 * empty, applies that parent as the filter. A location client started in onCreateView updates the
 * location text, and getData adds distance and coordinates only when the located city matches the
 * selected city.
 */
package com.synevik.frame;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.synevik.R;
import com.synevik.activity.SearchHistoryActivity;
import com.synevik.activity.ShopInfoActivity;
import com.synevik.adapter.CategoryAdapter;
import com.synevik.adapter.ChildCategoryAdapter;
import com.synevik.adapter.DisAdapter;
import com.synevik.adapter.NearGoodAdapter;
import com.synevik.bean.CategoryBean;
import com.synevik.bean.ShopBean;
import com.synevik.config.ProjectApplication;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.list.XListView;
import com.synevik.util.TimeUtil;
import com.synevik.util.Util;

import java.util.ArrayList;
import java.util.List;

//周边商家
public class NearFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Root view inflated in onCreateView; initView finds every widget through it, so it must be
     * assigned before initView runs.
     */
    private View home_view;
    private RelativeLayout typeRel, disRel, sortRel;
    private TextView typeTxt, disTxt, sortTxt, currentLocTxt;
    private ImageView typeIcon, disIcon, sortIcon, refreshImg;
    private LinearLayout typeLayout, disLayout, sortLayout;
    private ListView cateListview, cateListview2, disListview, sortListView;
    private CategoryAdapter categoryAdapter;
    private ChildCategoryAdapter categoryAdapter2;
    /**
     * Parent categories. After a successful load, index 0 is the synthetic all-categories row
     * added in handleJson01, and the parent click handler relies on that position.
     */
    private List<CategoryBean> fatherCates = new ArrayList<CategoryBean>();
    /**
     * Children of the last clicked parent. handleJson01 replaces this reference with the parsed
     * list, so code must read the field rather than keep its own copy.
     */
    private List<CategoryBean> childCates = new ArrayList<CategoryBean>();
    /**
     * Fixed option rows seeded in initView; the tapped row's name is copied into selectDis or
     * selectSort.
     */
    private List<CategoryBean> disCates = new ArrayList<CategoryBean>();
    private List<CategoryBean> sortCates = new ArrayList<CategoryBean>();
    private DisAdapter disAdapter, sortAdapter;
    private XListView xListView;
    private NearGoodAdapter adapter;
    /**
     * Time in milliseconds of the previous pull-to-refresh; stays 0 until the first one.
     */
    private long lastrefreshTime;
    private String refreshTime;
    /**
     * Shops on screen. A page 1 reply replaces this reference, and later pages append to it.
     */
    private List<ShopBean> lists = new ArrayList<ShopBean>();
    /**
     * pageSize is sent as the limits parameter; an empty selectCatId means no catid parameter is
     * sent at all.
     */
    private String pageSize = "10", selectCatId, selectCatName;
    /**
     * Parent id held between a parent click and its child reply; it becomes selectCatId only if
     * that parent has no children.
     */
    private String pendingCatId;
    private int pageIndex = 1;
    /**
     * Set from the last shop reply; onLoadMore asks for another page only while it is true.
     */
    private boolean hasNext = false;
    private LocationClient mLocationClient;
    private MyLocationListener mMyLocationListener;
    /**
     * Set by the location listener; getData reads the coordinates on ProjectApplication, not these
     * fields.
     */
    private double mlatitude, mlontitude;
    /**
     * selectSort and selectDis hold the visible option names, which getData maps to request codes.
     * ditrictLBS stays null until the first successful fix.
     */
    private String addressLBS, cityLBS, ditrictLBS, selectSort, selectDis;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        home_view = inflater.inflate(R.layout.near_fragment_layout, null);
        // Cancels the shared task manager's requests before this fragment starts sending its own.
        if (ProjectApplication.taskManager != null) {
            ProjectApplication.taskManager.cancelAll();
        }
        // Empty filters make getData send an empty sort, an empty distance and no catid.
        selectCatId = "";
        selectCatName = "";
        selectSort="";
        selectDis="";
        initTitleView(home_view);
        initNoDataView(home_view);
        initView();
        // The listener is registered and options are set before start, so the fixes delivered use
        // the mode and address setting from InitLocation.
        mLocationClient = new LocationClient(getActivity());
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener);
        InitLocation();
        mLocationClient.start();
        return home_view;
    }

    @Override
    public void initNoDataView(View home_view) {
        super.initNoDataView(home_view);
    }

    @Override
    public void initTitleView(View view) {
        super.initTitleView(view);
        // The right title image opens the search history screen through onClick.
        fragment_right_img.setImageDrawable(getResources().getDrawable(R.drawable.search_icon));
        fragment_content_tv.setText("周边商家");
        fragment_right_img.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        super.initView();
        typeRel = home_view.findViewById(R.id.search_type_Rel);
        disRel = home_view.findViewById(R.id.search_city_Rel);
        sortRel = home_view.findViewById(R.id.search_sort_Rel);
        typeTxt = home_view.findViewById(R.id.search_type_txt);
        disTxt = home_view.findViewById(R.id.search_city_txt);
        sortTxt = home_view.findViewById(R.id.search_sort_txt);
        typeIcon = home_view.findViewById(R.id.search_type_txt_drop);
        disIcon = home_view.findViewById(R.id.search_city_txt_drop);
        sortIcon = home_view.findViewById(R.id.search_sort_txt_drop);
        typeLayout = home_view.findViewById(R.id.search_good_type_layout);
        disLayout = home_view.findViewById(R.id.search_good_dis_layout);
        sortLayout = home_view.findViewById(R.id.search_good_sort_layout);
        cateListview = home_view.findViewById(R.id.shop_category_list);
        cateListview2 = home_view.findViewById(R.id.shop_category2_list);
        disListview = home_view.findViewById(R.id.shop_dis_list);
        sortListView = home_view.findViewById(R.id.shop_sort_list);
        currentLocTxt = home_view.findViewById(R.id.near_shop_location);
        refreshImg = home_view.findViewById(R.id.near_shop_location_refresh);
        refreshImg.setOnClickListener(this);
        // Each adapter wraps a list that the handlers below change in place, and refreshData is
        // called after each change to redraw it.
        categoryAdapter = new CategoryAdapter(getActivity(), fatherCates);
        categoryAdapter2 = new ChildCategoryAdapter(getActivity(), childCates);
        disAdapter = new DisAdapter(getActivity(), disCates);
        sortAdapter = new DisAdapter(getActivity(), sortCates);
        disListview.setAdapter(disAdapter);
        sortListView.setAdapter(sortAdapter);
        cateListview.setAdapter(categoryAdapter);
        cateListview2.setAdapter(categoryAdapter2);
        // Marks only the tapped row as selected, closes the panel and reloads from page 1.
        // Clearing lists first blanks the screen until the reply arrives. adapter is assigned
        // further down in initView, before any click can be delivered.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                sortTxt.setText(sortCates.get(arg2).getCatName());
                for (int i = 0; i < sortCates.size(); i++) {
                    if (i == arg2) {
                        sortCates.get(i).setSelect(true);
                    } else {
                        sortCates.get(i).setSelect(false);
                    }
                }
                sortAdapter.refreshData(sortCates);
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                sortLayout.setVisibility(View.GONE);
                // getData maps this name to a code, for example 好评优先 becomes sort=2.
                selectSort = sortCates.get(arg2).getCatName();
                lists.clear();
                adapter.refreshData(lists);
                pageIndex = 1;
                getData();
            }
        });
        // Same flow as the sort panel, for the distance options.
        disListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                disTxt.setText(disCates.get(arg2).getCatName());
                for (int i = 0; i < disCates.size(); i++) {
                    if (i == arg2) {
                        disCates.get(i).setSelect(true);
                    } else {
                        disCates.get(i).setSelect(false);
                    }
                }
                disAdapter.refreshData(disCates);
                disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                disLayout.setVisibility(View.GONE);
                // For example 3KM becomes distance=3 in getData, but only when the located city
                // matches the selected one.
                selectDis = disCates.get(arg2).getCatName();
                lists.clear();
                pageIndex = 1;
                adapter.refreshData(lists);
                getData();
            }
        });
        // Clearing before seeding stops the option lists from doubling when the view is created
        // again, because these lists are fields that outlive the view.
        disCates.clear();
        sortCates.clear();
        childCates.clear();
        fatherCates.clear();
        categoryAdapter.refreshData(fatherCates);
        categoryAdapter2.refreshData(childCates);
        disAdapter.refreshData(disCates);
        sortAdapter.refreshData(sortCates);
        // Row 0 (附近) starts selected and maps to an empty distance in getData, so no radius is
        // sent.
        for (int i = 0; i < 4; i++) {
            CategoryBean bean = new CategoryBean();
            if (i == 0) {
                bean.setCatName("附近");
                bean.setSelect(true);
            }
            if (i == 1) {
                bean.setCatName("1KM");
            }
            if (i == 2) {
                bean.setCatName("3KM");
            }
            if (i == 3) {
                bean.setCatName("5KM");
            }
            disCates.add(bean);
        }
        // Row 0 (智能排序) starts selected and maps to an empty sort; rows 1 to 3 map to sort codes 1
        // to 3.
        for (int i = 0; i < 4; i++) {
            CategoryBean bean = new CategoryBean();
            if (i == 0) {
                bean.setCatName("智能排序");
                bean.setSelect(true);
            }
            if (i == 1) {
                bean.setCatName("销量优先");
            }
            if (i == 2) {
                bean.setCatName("好评优先");
            }
            if (i == 3) {
                bean.setCatName("距离优先");
            }
            sortCates.add(bean);
        }


        // Marks the tapped parent as selected and empties the child column before deciding what to
        // do.
        cateListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                for (int i = 0; i < fatherCates.size(); i++) {
                    if (i == arg2) {
                        fatherCates.get(i).setSelect(true);
                    } else {
                        fatherCates.get(i).setSelect(false);
                    }
                }
                childCates.clear();
                // A non-zero row asks for its children but does not change the filter yet. A child
                // pick or an empty child reply applies it later.
                if (arg2 != 0) {
                    getChildCate(fatherCates.get(arg2).getShopCatId());
                    pendingCatId = fatherCates.get(arg2).getShopCatId();
                    selectCatName = fatherCates.get(arg2).getCatName();
                }
                // Row 0 is the all-categories entry, so the category filter is cleared and page 1
                // reloads right away.
                if (arg2 == 0) {
                    //全部分类
                    typeTxt.setText(fatherCates.get(0).getCatName());
                    typeLayout.setVisibility(View.GONE);
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                    selectCatId = "";
                    lists.clear();
                    adapter.refreshData(lists);
                    pageIndex = 1;
                    getData();
                }

                // childCates was emptied above, so the child column stays blank until the child
                // reply arrives.
                categoryAdapter2.refreshData(childCates);
                categoryAdapter.refreshData(fatherCates);
            }
        });
        // A child pick is final: its id becomes the catid filter, its name replaces the panel
        // title and page 1 reloads.
        cateListview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                for (int i = 0; i < childCates.size(); i++) {
                    if (i == arg2) {
                        childCates.get(i).setSelect(true);
                    } else {
                        childCates.get(i).setSelect(false);
                    }
                }
                typeTxt.setText(childCates.get(arg2).getCatName());
                categoryAdapter2.refreshData(childCates);
                typeLayout.setVisibility(View.GONE);
                typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                selectCatId = childCates.get(arg2).getShopCatId();
                lists.clear();
                adapter.refreshData(lists);
                pageIndex = 1;
                getData();
            }
        });

        xListView = home_view.findViewById(R.id.search_good_listview);
        adapter = new NearGoodAdapter(getActivity(), lists);
        xListView.setAdapter(adapter);
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
                // Row positions here are one ahead of the lists indexes, so arg2 - 1 picks the
                // shop, whose id is passed as the id extra.
                intent.putExtra("id", lists.get(arg2 - 1).getShopId());
                startActivity(intent);
            }
        });
        // Pull-to-refresh and load-more are handled by onRefresh and onLoadMore in this fragment.
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);

        typeRel.setOnClickListener(this);
        disRel.setOnClickListener(this);
        sortRel.setOnClickListener(this);
        // Clicks on a panel's own background close that panel in onClick.
        typeLayout.setOnClickListener(this);
        disLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        lists.clear();
        adapter.refreshData(lists);
    }

    @Override
    public void onClick(View v) {
        // Each header toggles its own panel and always closes the other two, so at most one panel
        // is open after a toggle.
        switch (v.getId()) {
            case R.id.search_type_Rel:
                // Parents are fetched on the first open. The panel shows at once and fills when
                // the reply arrives. A failed fetch leaves the list empty, so the next open tries
                // again.
                if (fatherCates.size() == 0) {
                    getFatherCat();
                }
                if (typeLayout.getVisibility() == View.GONE) {
                    typeLayout.setVisibility(View.VISIBLE);
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
                } else {
                    typeLayout.setVisibility(View.GONE);
                    typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                }
                disLayout.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                break;
            case R.id.search_city_Rel:
                if (disLayout.getVisibility() == View.GONE) {
                    disLayout.setVisibility(View.VISIBLE);
                    disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
                } else {
                    disLayout.setVisibility(View.GONE);
                    disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                }
                disAdapter.refreshData(disCates);
                typeLayout.setVisibility(View.GONE);
                sortLayout.setVisibility(View.GONE);
                typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                break;
            case R.id.search_sort_Rel:
                if (sortLayout.getVisibility() == View.GONE) {
                    sortLayout.setVisibility(View.VISIBLE);
                    sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon_u));
                } else {
                    sortLayout.setVisibility(View.GONE);
                    sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                }
                sortAdapter.refreshData(sortCates);
                typeLayout.setVisibility(View.GONE);
                disLayout.setVisibility(View.GONE);
                typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                break;
            // Stopping and restarting the client asks for a fresh fix; the placeholder text stays
            // until onReceiveLocation replaces it.
            case R.id.near_shop_location_refresh:
                currentLocTxt.setText("正在获取当前位置……");
                mLocationClient.stop();
                mLocationClient.start();
                break;
            case R.id.search_good_type_layout:
                typeLayout.setVisibility(View.GONE);
                typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                break;
            case R.id.search_good_dis_layout:
                disLayout.setVisibility(View.GONE);
                typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                break;
            case R.id.search_good_sort_layout:
                sortLayout.setVisibility(View.GONE);
                typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                disIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                sortIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                break;
            case R.id.fragment_title_right_img:
                Util.openActivityR2L(getActivity(), SearchHistoryActivity.class);
                break;
            case R.id.fragment_title_right_but:
                Util.openActivityR2L(getActivity(), SearchHistoryActivity.class);
                break;
            default:
                break;
        }
        // The base class still sees every click after the local handling.
        super.onClick(v);
    }

    /**
     * The task name must be set before sending, because handleJson01 routes the reply by the
     * listener's current name.
     */
    private void getFatherCat() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        taskListener.setTaskName("getFatherCat");
        new HttpRequest("http://shop-api.example/api.php//Shop/getShopCatFirstList", requestParam, taskListener).sendGetRequest(getActivity());
    }

    /**
     * Sends the parent id as shopCatId together with the selected city's areaId; the reply is
     * handled under getChildCate.
     */
    private void getChildCate(String shopid) {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        taskListener.setTaskName("getChildCate");
        requestParam.add("shopCatId", shopid);
        requestParam.add("areaId", ProjectApplication.SelectCityId);
        new HttpRequest("http://shop-api.example/api.php//Shop/getShopCatFirstList", requestParam, taskListener).sendGetRequest(getActivity());
    }

    @Override
    public void onDestroyView() {
        // Unregisters and stops the client so no further fixes try to update the location text
        // after the view is gone.
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mMyLocationListener);
            mLocationClient.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 on every resume. lists is not cleared here, but a successful page 1 reply
        // replaces it entirely.
        pageIndex = 1;
        getData();
    }

    @Override
    public void onRefresh() {
        // The header shows when the previous refresh happened. On the first refresh there is none,
        // so it shows the current time; then the stamp moves to now for the next refresh.
        if (lastrefreshTime == 0) {
            lastrefreshTime = System.currentTimeMillis();
        }
        refreshTime = TimeUtil.getDescriptionTimeFromTimestamp(lastrefreshTime);
        xListView.setRefreshTime(refreshTime);
        lastrefreshTime = System.currentTimeMillis();
        lists.clear();
        adapter.refreshData(lists);
        pageIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Only requests the next page when the last reply reported one. The footer spinner is
        // stopped at once either way, without waiting for the reply.
        if (hasNext) {
            pageIndex++;
            getData();
        }
        xListView.stopLoadMore();
    }

    /**
     * Builds the shop query from the current filter fields. Example: pageIndex 2, 距离优先, 1KM and
     * selectCatId 12 give page=2, limits=10, sort=3, distance=1, both coordinates and catid=12,
     * provided the location check below passes.
     */
    private void getData() {
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        requestParam.add("page", pageIndex + "");
        requestParam.add("limits", pageSize);
        requestParam.add("areaId", ProjectApplication.SelectCityId);
        if ("销量优先".equals(selectSort)) {
            requestParam.add("sort", "1");
        } else if ("好评优先".equals(selectSort)) {
            requestParam.add("sort", "2");
        } else if ("距离优先".equals(selectSort)) {
            requestParam.add("sort", "3");
        } else {
            requestParam.add("sort", "");
        }
        // Nearby filtering needs a located city, non-zero coordinates on ProjectApplication, and a
        // substring match in either direction between the selected city name and the located city
        // or district. Example: cityLBS 杭州 (after 市 was stripped) and SelectCityName 杭州市 match
        // through SelectCityName.contains(cityLBS).
        if (!TextUtils.isEmpty(cityLBS) && ProjectApplication.mlatitude != 0 && ProjectApplication.mlontitude != 0
                && (ProjectApplication.SelectCityName.contains(cityLBS)
                || cityLBS.contains(ProjectApplication.SelectCityName)
                || (ditrictLBS != null && (ProjectApplication.SelectCityName.contains(ditrictLBS)
                || ditrictLBS.contains(ProjectApplication.SelectCityName))))) {
            if ("1KM".equals(selectDis)) {
                requestParam.add("distance", "1");
            } else if ("3KM".equals(selectDis)) {
                requestParam.add("distance", "3");
            } else if ("5KM".equals(selectDis)) {
                requestParam.add("distance", "5");
            } else {
                requestParam.add("distance", "");
            }
            requestParam.add("latitude", ProjectApplication.mlatitude + "");
            requestParam.add("longitude", ProjectApplication.mlontitude + "");
        } else {
            //定位不可用或定位城市与所选城市不符时，不按附近筛选
            requestParam.add("distance", "");
            requestParam.add("latitude", "1");
            requestParam.add("longitude", "1");
        }
        // catid is left out entirely, not sent empty, when no category is chosen.
        if (!TextUtils.isEmpty(selectCatId)) {
            requestParam.add("catid", selectCatId);
        }
        // Replies to this request are handled in the getNearShop branch of handleJson01.
        taskListener.setTaskName("getNearShop");
        new HttpRequest("http://shop-api.example/api.php//Shop/edgeShop", requestParam, taskListener).sendGetRequest(getActivity());

    }

    /**
     * Receives each fix at the interval set in InitLocation. A fix counts as failed when latitude
     * is 0 or no city came back. On success the 市 is stripped from the city so getData can compare
     * it with the selected city name. ditrictLBS is only updated on success, so a later failure
     * keeps the previous district.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mlatitude = location.getLatitude();
            mlontitude = location.getLongitude();
            addressLBS = location.getAddrStr();
            cityLBS = location.getCity();

            if (mlatitude == 0 || TextUtils.isEmpty(cityLBS)) {
                currentLocTxt.setText("定位失败");
            } else {
                cityLBS = cityLBS.replace("市", "");
                ditrictLBS = location.getDistrict();
                currentLocTxt.setText(addressLBS + "附近");
            }

        }
    }

    private void InitLocation() {
        // Must run before mLocationClient.start so these options apply. setIsNeedAddress requests
        // the address, city and district fields that the listener reads.
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        option.setCoorType("bd09ll");//返回的定位结果是百度经纬度
        int span = 500;
        option.setScanSpan(span);//设置发起定位请求的间隔时间为500ms
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    /**
     * Handles a response under the task name its request set. Parent and child categories
     * fill the type panel, and shop pages fill or extend lists.
     */
    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        TextUtils.isEmpty(json);
        // The refresh header is stopped for every reply, whatever its task, so a category reply
        // also ends a pending pull-to-refresh.
        xListView.stopRefresh();
        try {
            // Any parse or missing-field error falls into the catch below and is only printed,
            // which leaves lists and panels as they were.
            JSONObject jo = JSONObject.parseObject(json);
            // One taskListener serves every request here, and the response is routed by the task
            // name its request was sent with.
            if ("getFatherCat".equals(taskListener.getTaskName())) {
                // On success the parent list is rebuilt with a selected 全部分类 row first, so index 0
                // in the parent column always means no category filter.
                if (jo.getInteger("code") == 200) {
                    fatherCates.clear();
                    categoryAdapter.refreshData(fatherCates);
                    CategoryBean bean = new CategoryBean();
                    bean.setCatName("全部分类");
                    bean.setSelect(true);
                    fatherCates.add(bean);
                    fatherCates.addAll(JSON.parseArray(jo.getJSONArray("data").toString(), CategoryBean.class));
                    categoryAdapter.refreshData(fatherCates);
                } else {
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if ("getChildCate".equals(taskListener.getTaskName())) {
                if (jo.getInteger("code") == 200) {
                    childCates.clear();
                    categoryAdapter2.refreshData(childCates);
                    childCates = JSON.parseArray(jo.getJSONArray("data").toString(), CategoryBean.class);
                    categoryAdapter2.refreshData(childCates);
                    // A parent with no children acts as a final choice. Its id, kept in the
                    // parent click handler, becomes the filter, so the shop list reloads with it.
                    if (childCates.size() == 0) {
                        selectCatId = pendingCatId;
                        typeTxt.setText(selectCatName);
                        typeLayout.setVisibility(View.GONE);
                        typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.search_drop_icon));
                        lists.clear();
                        adapter.refreshData(lists);
                        pageIndex = 1;
                        getData();
                    }
                } else {
                    Toast.makeText(getActivity(), jo.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if ("getNearShop".equals(taskListener.getTaskName())) {
                if (jo.getInteger("code") == 200) {
                    // nextPage under data.pageInfo decides whether onLoadMore will request another
                    // page.
                    hasNext = jo.getJSONObject("data").getJSONObject("pageInfo").getBooleanValue("nextPage");
                    // Page 1 replaces the list, so a reload after a filter change or onResume
                    // never mixes in old rows; later pages append.
                    if (pageIndex == 1) {
                        lists = JSON.parseArray(jo.getJSONObject("data").getJSONArray("shopInfo").toString(), ShopBean.class);
                    } else {
                        lists.addAll(JSON.parseArray(jo.getJSONObject("data").getJSONArray("shopInfo").toString(), ShopBean.class));
                    }
                    // The empty message depends on the whole accumulated list, not only on the
                    // page just received.
                    if (lists.size() == 0) {
                        showNoDada("附近无商铺");
                    } else {
                        dismissNoDada();
                    }
                    adapter.refreshData(lists);
                } else {
                    // A non-200 reply shows the same empty message but leaves any rows already in
                    // lists untouched.
                    showNoDada("附近无商铺");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
