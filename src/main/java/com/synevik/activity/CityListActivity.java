/*
 * Lets the user pick a city or district and writes the choice into static fields of
 * ProjectApplication, where other screens read it after this one finishes. Three grids share one
 * adapter type: districts of the current city loaded from CityDao, hot cities fetched over HTTP at
 * creation and parsed in handleJson01, and past choices parsed from the "cityHis"
 * shared-preferences string. Picking from the district grid, the hot grid or the located city
 * appends a record to that history if it is absent, then finishes. Each record is
 * name,id,level,parentName,parentId followed by ';'. Level "2" is a city, and level "3" is a
 * district whose parent city sits in the selectCityPar fields.
 */
package com.synevik.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.synevik.R;
import com.synevik.adapter.ChooseCityAdapter;
import com.synevik.bean.CityInfoBean;
import com.synevik.config.ProjectApplication;
import com.synevik.db.CityDao;
import com.synevik.http.HttpRequest;
import com.synevik.http.HttpRequestParamManager;
import com.synevik.util.pvtgShared;
import com.synevik.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseActivity implements View.OnClickListener {
    //当前城市
    private TextView currentCityTxt;
    //选中的省市区域
    private TextView chooseDistnictTxt;
    //定位城市
    private TextView locCitytxt;
    //历史地址标题
    private TextView hisCityTxt;
    private ImageView areaImg;
    //当前区域的区县列表
    private MyGridView distnictGV;
    //历史城市选择列表
    private MyGridView hisGV;
    //热门城市列表
    private MyGridView hotGV;

    private ChooseCityAdapter disnictAdater;
    private ChooseCityAdapter hisAdapter;
    private ChooseCityAdapter hotAdapter;

    /**
     * The activity owns these lists and hands them to their adapters. distnictList is changed in
     * place, while handleJson01 replaces hotLists with a new list.
     */
    private List<CityInfoBean> distnictList = new ArrayList<CityInfoBean>();
    private List<CityInfoBean> hisLists = new ArrayList<CityInfoBean>();
    private List<CityInfoBean> hotLists = new ArrayList<CityInfoBean>();
    /**
     * The city whose districts the district grid lists. When the selection is a district, this is
     * its parent city, so the grid shows that district's siblings.
     */
    private String currentCityId;//当前选择的市区的ID
    private String currentCityName;//当前选择的市区的名称
    private CityDao dao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout);
        dao = new CityDao(this);
        initTitileView();
        initView();
        // Runs after initView so hotAdapter already exists when handleJson01 receives the
        // response.
        getHotCitys();
    }

    @Override
    public void initTitileView() {
        super.initTitileView();
        title_content_tv.setText("城市列表");
    }

    @Override
    public void initView() {
        super.initView();
        currentCityTxt = findViewById(R.id.city_list_current_city);
        chooseDistnictTxt = findViewById(R.id.city_list_choose_area);
        locCitytxt = findViewById(R.id.city_list_loc_name);
        hisCityTxt = findViewById(R.id.city_list_his_title);
        areaImg = findViewById(R.id.city_list_area_img);
        distnictGV = findViewById(R.id.city_list_area_gv);
        hisGV = findViewById(R.id.city_list_his_city_gv);
        hotGV = findViewById(R.id.city_list_hot_city_gv);
        disnictAdater = new ChooseCityAdapter(this, distnictList);
        hisAdapter = new ChooseCityAdapter(this, hisLists);
        hotAdapter = new ChooseCityAdapter(this, hotLists);
        distnictGV.setAdapter(disnictAdater);
        hisGV.setAdapter(hisAdapter);
        hotGV.setAdapter(hotAdapter);
        if (!TextUtils.isEmpty(ProjectApplication.SelectCityId) && !TextUtils.isEmpty(ProjectApplication.SelectCityName)) {//已选择城市
            currentCityTxt.setText("当前:" + ProjectApplication.SelectCityName);
            locCitytxt.setText(ProjectApplication.cityLBS);
            // For a level-3 selection the parent city becomes current. For example, a selected
            // district whose parent id is 10 gives currentCityId 10.
            if ("3".equals(ProjectApplication.SelectCityLevel)) {//判断传递的是否为区县还是城市
                currentCityId = ProjectApplication.selectCityParID;
                currentCityName = ProjectApplication.selectCityParName;
            } else {
                currentCityId = ProjectApplication.SelectCityId;
                currentCityName = ProjectApplication.SelectCityName;
            }
        } else {
            // With no selection yet, the located city serves as current and the located-city
            // shortcut is hidden.
            currentCityTxt.setText("当前:");
            locCitytxt.setVisibility(View.GONE);
            currentCityId = ProjectApplication.cityLBSID;
            currentCityName = ProjectApplication.cityLBS;
        }

        chooseDistnictTxt.setOnClickListener(this);
        areaImg.setOnClickListener(this);
        locCitytxt.setOnClickListener(this);
        distnictGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                CityInfoBean bean = distnictList.get(arg2);
                // onClick always adds the current city itself at position 0, so that entry is
                // stored as level 2 and is its own parent. Every later position is a district of
                // currentCityName and is stored as level 3.
                if (arg2 == 0) {
                    //当前城市的定级，市区为2级，对外的选中样式相同为市
                    ProjectApplication.SelectCityLevel = "2";
                } else {
                    //其他为区
                    ProjectApplication.SelectCityLevel = "3";
                }

                ProjectApplication.selectCityParName = currentCityName;
                ProjectApplication.selectCityParID = currentCityId;
                ProjectApplication.SelectCityName = bean.getAreaName();
                ProjectApplication.SelectCityId = bean.getAreaId();

                // The duplicate check searches the whole history string for the five-field record
                // without its ';'. For example, "A,1,2,A,1" is not appended again once it is
                // stored.
                String searchHis = pvtgShared.GetStringShared(CityListActivity.this, "cityHis");
                if (!searchHis.contains(ProjectApplication.SelectCityName + "," + ProjectApplication.SelectCityId +
                        "," + ProjectApplication.SelectCityLevel + "," + ProjectApplication.selectCityParName + "," + ProjectApplication.selectCityParID )) {//不存在同样的搜索历史
                    searchHis += ProjectApplication.SelectCityName + "," + ProjectApplication.SelectCityId + "," + ProjectApplication.SelectCityLevel +
                            "," + ProjectApplication.selectCityParName + "," + ProjectApplication.selectCityParID + ";";
                    pvtgShared.SetStringShared(CityListActivity.this, "cityHis", searchHis);
                }
                // Finishing returns to the caller, which reads the selection from the static
                // fields set above.
                finish();
            }
        });

        hotGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                CityInfoBean bean = hotLists.get(arg2);

                //热门城市都是2级
                ProjectApplication.SelectCityLevel = "2";

                // A hot city is its own parent, so the parent fields repeat its name and id.
                ProjectApplication.selectCityParName = bean.getAreaName();
                ProjectApplication.selectCityParID = bean.getAreaId();
                ProjectApplication.SelectCityName = bean.getAreaName();
                ProjectApplication.SelectCityId = bean.getAreaId();

                String searchHis = pvtgShared.GetStringShared(CityListActivity.this, "cityHis");
                if (!searchHis.contains(ProjectApplication.SelectCityName + "," + ProjectApplication.SelectCityId +
                        "," + ProjectApplication.SelectCityLevel + "," + ProjectApplication.selectCityParName + "," + ProjectApplication.selectCityParID )) {//不存在同样的搜索历史
                    searchHis += ProjectApplication.SelectCityName + "," + ProjectApplication.SelectCityId + "," + ProjectApplication.SelectCityLevel +
                            "," + ProjectApplication.selectCityParName + "," + ProjectApplication.selectCityParID + ";";
                    pvtgShared.SetStringShared(CityListActivity.this, "cityHis", searchHis);
                }
                finish();
            }
        });

        hisGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                CityInfoBean bean = hisLists.get(arg2);
                // A history pick restores the saved level. The parent fields are replaced only for
                // level 3; for level 2 they keep their earlier values. A history pick does not
                // rewrite the history.
                ProjectApplication.SelectCityLevel = bean.getLv();
                ProjectApplication.SelectCityName = bean.getAreaName();
                ProjectApplication.SelectCityId = bean.getAreaId();
                if ("3".equals(bean.getLv())) {
                    ProjectApplication.selectCityParID = bean.getParentId();
                    ProjectApplication.selectCityParName = bean.getParentName();
                }

                finish();
            }
        });

        String searchHis = pvtgShared.GetStringShared(this, "cityHis");
        // The history is parsed only when the stored string ends with ';'. Otherwise the history
        // grid stays empty and the visibility of its views is left untouched.
        if (searchHis.endsWith(";")) {//存储的搜索记录以;结尾
            String[] searchs = searchHis.substring(0, searchHis.lastIndexOf(";")).split(";");
            for (int i = 0; i < searchs.length; i++) {
                // The fields are read in the same order the click handlers write them: name, id,
                // level, parent name, parent id.
                String[] areas = searchs[i].split(",");
                CityInfoBean bean = new CityInfoBean();
                bean.setAreaName(areas[0]);
                bean.setAreaId(areas[1]);
                bean.setLv(areas[2]);
                bean.setParentName(areas[3]);
                bean.setParentId(areas[4]);
                hisLists.add(bean);
            }
            hisAdapter.refreshData(hisLists);
            // The history title is hidden together with its grid, so an empty list shows no
            // heading.
            if (hisLists.size() > 0) {
                hisGV.setVisibility(View.VISIBLE);
                hisCityTxt.setVisibility(View.VISIBLE);
            } else {
                hisGV.setVisibility(View.GONE);
                hisCityTxt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left_img:
                finish();
                break;
            case R.id.city_list_choose_area://省市区域选择
                // The grid is cleared before every toggle, so each opening rebuilds the list from
                // the database. With no current city, clicking only shows a toast.
                distnictList.clear();
                disnictAdater.refreshData(distnictList);
                if (TextUtils.isEmpty(currentCityId)) {
                    Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opening puts a bean for the current city first and then its districts from
                // CityDao. distnictGV's click handler relies on this order to assign levels.
                if (distnictGV.getVisibility() == View.GONE) {//隐藏
                    distnictGV.setVisibility(View.VISIBLE);
                    areaImg.setImageResource(R.drawable.list_icon_up);
                    CityInfoBean bean = new CityInfoBean();
                    bean.setAreaId(currentCityId);
                    bean.setAreaName(currentCityName);
                    distnictList.add(bean);
                    distnictList.addAll(dao.getCityDis(currentCityId));
                    // 指定当前城市
                    disnictAdater.refreshData(distnictList, currentCityTxt.getText().toString());
                } else {
                    // Closing collapses the grid and restores the down-arrow icon. The list is
                    // already empty from the clear above.
                    distnictGV.setVisibility(View.GONE);
                    areaImg.setImageResource(R.drawable.shop_good_more);
                }
                break;
            // Same logic as the text label, so tapping either the label or the arrow toggles the
            // district grid.
            case R.id.city_list_area_img://省市区域选择
                distnictList.clear();
                disnictAdater.refreshData(distnictList);
                if (TextUtils.isEmpty(currentCityId)) {
                    Toast.makeText(this, "请先选择城市", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (distnictGV.getVisibility() == View.GONE) {//隐藏
                    distnictGV.setVisibility(View.VISIBLE);
                    areaImg.setImageResource(R.drawable.list_icon_up);
                    CityInfoBean bean = new CityInfoBean();
                    bean.setAreaId(currentCityId);
                    bean.setAreaName(currentCityName);
                    distnictList.add(bean);
                    distnictList.addAll(dao.getCityDis(currentCityId));
                    // 指定当前城市
                    disnictAdater.refreshData(distnictList, currentCityTxt.getText().toString());
                } else {
                    distnictGV.setVisibility(View.GONE);
                    areaImg.setImageResource(R.drawable.shop_good_more);
                }
                break;
            case R.id.city_list_loc_name://选择定位的城市
                // The located city is stored as a level-2 city that is its own parent. The history
                // record writes the level as the literal "2".
                ProjectApplication.SelectCityName = ProjectApplication.cityLBS;
                ProjectApplication.SelectCityId =ProjectApplication.cityLBSID;
                //城市为2級
                ProjectApplication.SelectCityLevel ="2";

                ProjectApplication.selectCityParID = ProjectApplication.cityLBSID;
                ProjectApplication.selectCityParName =ProjectApplication.cityLBS;

                String searchHis = pvtgShared.GetStringShared(this, "cityHis");
                if(!searchHis.contains(ProjectApplication.SelectCityName + "," + ProjectApplication.SelectCityId +
                        "," + "2,"+ ProjectApplication.selectCityParName + "," + ProjectApplication.selectCityParID )) {//不存在同样的搜索历史
                    searchHis += ProjectApplication.SelectCityName + "," + ProjectApplication.SelectCityId + "," + "2,"+
                            ProjectApplication.selectCityParName + "," + ProjectApplication.selectCityParID + ";";
                    pvtgShared.SetStringShared(this, "cityHis", searchHis);
                }
                finish();
                break;
        }
    }

    /**
     * 获取热门的城市
     */
    private void getHotCitys(){
        HttpRequestParamManager requestParam = new HttpRequestParamManager();
        // The task name is set on the shared taskListener before sending. handleJson01 checks it
        // to tell that a response belongs to this request.
        taskListener.setTaskName("getHotCitys");
        HttpRequest request = new HttpRequest("http://api.example/api.php//Arears/getHotAreas",
                requestParam, taskListener);
        request.sendGetRequest(this);

    }

    @Override
    protected void handleJson01(String json) {
        super.handleJson01(json);
        // Empty responses are ignored. Parse errors are caught and printed, which leaves the hot
        // grid as it was.
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jo = JSONObject.parseObject(json);
                if("getHotCitys".equals(taskListener.getTaskName())){
                    // Expects a "data" array of CityInfoBean objects. The field is reassigned to
                    // the parsed list, so the hot grid's click handler, which reads hotLists,
                    // indexes the same list the adapter now shows.
                    hotLists = JSON.parseArray(jo.getJSONArray("data").toString(),CityInfoBean.class);
                    hotAdapter.refreshData(hotLists);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
