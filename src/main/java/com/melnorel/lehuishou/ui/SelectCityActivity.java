/*
 * Lets the user choose a city and returns it to the caller. onCreate starts three independent
 * asynchronous sources. A district query fills mList, a province-to-cities map that feeds two
 * pop-up pickers. A covered-city query sorts its names into five grids by pinyin initial. A device
 * location lookup fills the current-city label. mCity is shared by all three, and every path that
 * settles on a city reaches back(), which returns mCity under SELECT_CITY_RESULT_CODE and
 * finishes. The city picker opens only after a province is chosen, and choosing a new province
 * clears the city picked before.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.SupportCityGridAdapter;
import com.melnorel.lehuishou.bean.SupportCity;
import com.melnorel.lehuishou.bean.SupportCityResponse;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.imp.LocationImp;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.LocationUtils;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityActivity extends Activity {

	private TextView currentCity;
	private Button selectProviceButton;
	private Button selectCityButton;
	private Button selectCityBack;

	/**
	 * Province chosen in the province picker. It is null until then, and it gates the city picker.
	 */
	private String mProvince = null;
	/**
	 * City that back() returns. It is set by a picker, a grid tap or the location callback, and
	 * stays null while none of these has happened.
	 */
	private String mCity = null;

	private MyGridView citiesList1;
	private MyGridView citiesList2;
	private MyGridView citiesList3;
	private MyGridView citiesList4;
	private MyGridView citiesList5;

	private ArrayList<String> supportCities1;
	private ArrayList<String> supportCities2;
	private ArrayList<String> supportCities3;
	private ArrayList<String> supportCities4;
	private ArrayList<String> supportCities5;

	/**
	 * Maps each province name to its cleaned city names and is built by initData. It stays null or
	 * empty until that reply arrives, which the province button checks.
	 */
	private HashMap<String, ArrayList<String>> mList;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_city);
		// Views are bound before the requests start, because each reply writes into those views.
		initView();
		initData();
		getSuppportCities();
		locationTest();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 299999: province picked, 299998: city picked
		if (resultCode == Constans.POPUP_LIST_SELECT_PROVINCE) {
			// A new province makes the old city stale, since it may belong to another province, so
			// mCity is cleared and the city button reset.
			mProvince = data.getStringExtra("item");
			selectProviceButton.setText(mProvince);
			mCity = null;
			selectCityButton.setText("选择城市");
		}else if (resultCode == Constans.POPUP_LIST_SELECT_CITY) {
			mCity = data.getStringExtra("item");
			selectCityButton.setText(mCity);
			currentCity.setText(mCity);
			// Picking from the popup ends the screen at once, because selectCity calls back().
			selectCity(mCity);
		}
	}

	private void initView() {
		currentCity = (TextView) findViewById(R.id.currentCity);
		selectProviceButton = (Button) findViewById(R.id.selectProviceButton);
		selectCityButton = (Button) findViewById(R.id.selectCityButton);
		selectCityBack = (Button) findViewById(R.id.selectCityBack);
		citiesList1 = (MyGridView) findViewById(R.id.citiesList1);
		citiesList2 = (MyGridView) findViewById(R.id.citiesList2);
		citiesList3 = (MyGridView) findViewById(R.id.citiesList3);
		citiesList4 = (MyGridView) findViewById(R.id.citiesList4);
		citiesList5 = (MyGridView) findViewById(R.id.citiesList5);
		// Placeholder shown until the location callback replaces it. The label's click handler
		// also rejects an mCity equal to this text.
		currentCity.setText("定位失败");
		selectCityBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				back();
			}
		});
		
		selectProviceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mList==null||mList.size()==0){
					Toast.makeText(SelectCityActivity.this,"城市数据缺失，请稍候再试",Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(SelectCityActivity.this,PopupListActivity.class);
				// The picker receives the map's keys in HashMap iteration order, not sorted.
				ArrayList<String> data = new ArrayList<>(mList.keySet());
				intent.putExtra("data",data);
				intent.putExtra("resultCode",Constans.POPUP_LIST_SELECT_PROVINCE);
				startActivityForResult(intent,Constans.POPUP_LIST_SELECT_PROVINCE);
			}
		});

		selectCityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mProvince==null){
					Toast.makeText(SelectCityActivity.this,"请先选择省份",Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(SelectCityActivity.this,PopupListActivity.class);;
				intent.putExtra("data",mList.get(mProvince));
				intent.putExtra("resultCode",Constans.POPUP_LIST_SELECT_CITY);
				startActivityForResult(intent,Constans.POPUP_LIST_SELECT_CITY);
			}
		});

		currentCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCity==null||mCity.equals("定位失败")){
					Toast.makeText(SelectCityActivity.this,"请先选择城市",Toast.LENGTH_SHORT).show();
					return;
				}
				selectCity(mCity);
			}
		});
	}

	/**
	 * Fetches the cities that support home recycling and fills the five grids. The progress dialog
	 * cannot be cancelled, so each callback dismisses it first.
	 */
	private void getSuppportCities() {
		String url = "https://api.recycle-demo.example/getCoveredCity?sig=YOUR_SIG";
		HashMap<String, String> hashMap = new HashMap<String, String>();
		HttpNetRequest httpNetRequest = new HttpNetRequest(this, url,
				hashMap);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.show();
		httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {

			@Override
			public void onSuccess(JSONObject result) {
				pd.dismiss();
				Gson gson = new Gson();
				SupportCityResponse supportCityResponse = gson.fromJson(
						result.toString(), SupportCityResponse.class);
				// The five lists are created anew on every reply, before the flag is checked, so
				// each grid's listener reads the same list its adapter was built from.
				supportCities1 = new ArrayList<String>();
				supportCities2 = new ArrayList<String>();
				supportCities3 = new ArrayList<String>();
				supportCities4 = new ArrayList<String>();
				supportCities5 = new ArrayList<String>();
				if (supportCityResponse.getFlag().equals("0")) {
					// group cities by the initial letter of their pinyin: A-E, F-J, K-O, P-T, U-Z
					for (SupportCity supportCity : supportCityResponse.getMsg()) {
						// "市市辖区" is stripped before "市". In the reverse order, "上海市市辖区" would
						// become "上海辖区" instead of "上海". replace removes every "市", not only a
						// trailing one.
						String cityName = supportCity.getName()
								.replace("市市辖区", "").replace("市", "");
						// Only the first character of the cleaned name decides the group.
						String pinyinInitial = StringUtil.firstEnglishLetterForChineseWord(cityName.substring(0,1),true);
						// A city without a pinyin initial is left out; the others are still grouped.
						if (pinyinInitial.length()==0){
							continue;
						}
						char firstEnglishWord = pinyinInitial.charAt(0);
						int intFirstWord = firstEnglishWord;
						// An initial outside 'A' to 'Z' matches none of these ranges, and that
						// city goes into no grid.
						if (intFirstWord >= 'A'
								&& intFirstWord <= 'E') {
							supportCities1.add(cityName);
						} else if (intFirstWord >= 'F'
								&& intFirstWord <= 'J') {
							supportCities2.add(cityName);
						} else if (intFirstWord >= 'K'
								&& intFirstWord <= 'O') {
							supportCities3.add(cityName);
						} else if (intFirstWord >= 'P'
								&& intFirstWord <= 'T') {
							supportCities4.add(cityName);
						} else if (intFirstWord >= 'U'
								&& intFirstWord <= 'Z') {
							supportCities5.add(cityName);
						}
					}
					SupportCityGridAdapter adapter1 = new SupportCityGridAdapter(
							SelectCityActivity.this, supportCities1);
					SupportCityGridAdapter adapter2 = new SupportCityGridAdapter(
							SelectCityActivity.this, supportCities2);
					SupportCityGridAdapter adapter3 = new SupportCityGridAdapter(
							SelectCityActivity.this, supportCities3);
					SupportCityGridAdapter adapter4 = new SupportCityGridAdapter(
							SelectCityActivity.this, supportCities4);
					SupportCityGridAdapter adapter5 = new SupportCityGridAdapter(
							SelectCityActivity.this, supportCities5);
					citiesList1.setAdapter(adapter1);
					citiesList2.setAdapter(adapter2);
					citiesList3.setAdapter(adapter3);
					citiesList4.setAdapter(adapter4);
					citiesList5.setAdapter(adapter5);
					citiesList1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The list read here is the one behind this grid's adapter, so
									// position maps straight to the tapped name.
									mCity = supportCities1.get(position);
									selectCity(mCity);
								}
							});
					citiesList2
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mCity = supportCities2.get(position);
									selectCity(mCity);
								}
							});
					citiesList3
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mCity = supportCities3.get(position);
									selectCity(mCity);
								}
							});
					citiesList4
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mCity = supportCities4.get(position);
									selectCity(mCity);
								}
							});
					citiesList5
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									mCity = supportCities5.get(position);
									selectCity(mCity);
								}
							});
				} else {
					// A flag other than "0" leaves the grids without adapters.
					Toast.makeText(SelectCityActivity.this, "获取支持上门回收城市失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String failMsg) {
				pd.dismiss();
				Toast.makeText(SelectCityActivity.this, failMsg,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String errorMsg) {
				pd.dismiss();
				Toast.makeText(SelectCityActivity.this, errorMsg,
						Toast.LENGTH_SHORT).show();
			}
		});
		httpNetRequest.request();
	}

	/**
	 * Finishes through back(), which reads the city to return from mCity.
	 */
	private void selectCity(String city) {
		back();
	}

	/**
	 * Returns mCity under SELECT_CITY_RESULT_CODE with the key "city" and finishes; with no city
	 * it only warns and the screen stays open. selectCityBack uses the same method, so the back
	 * button also returns a result once a city is known.
	 */
	private void back(){
		if (mCity==null){
			Toast.makeText(this,"请先选择城市",Toast.LENGTH_SHORT).show();
		}else {
			Intent intent = new Intent();
			intent.putExtra("city",mCity);

			// When this activity is hosted inside a parent, the result must be set on the parent,
			// or it would not reach the activity that started the parent.
			if (getParent() == null) {
				setResult(Constans.SELECT_CITY_RESULT_CODE, intent);
			} else {
				getParent().setResult(Constans.SELECT_CITY_RESULT_CODE, intent);
			}
			finish();
		}
	}

	/**
	 * Loads the administrative district tree from the AMap district service and builds mList.
	 * Unlike the one in getSuppportCities, this progress dialog stays cancellable.
	 */
	private void initData(){
		String url = "http://restapi.amap.com/v3/config/district";
		HashMap<String, String> params = new HashMap<>();
		// A subdistrict value of 2 asks for two levels under the root, which is what the province
		// and city loops below read.
		params.put("subdistrict","2");
		params.put("key","YOUR_AMAP_KEY");
		HttpNetRequest request = new HttpNetRequest(this,url,params);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.show();
		request.setCallBackLisentener(new HttpNetRequest.CallBack() {
			@Override
			public void onSuccess(JSONObject result) {
				pd.dismiss();
				// mList is replaced before parsing. On a parse error the provinces already read
				// stay in it, so the pickers can open with partial data.
				mList = new HashMap<>();
				try {
					// The root's first district holds the province array, and each province's own
					// districts array holds its cities.
					JSONArray provinceArray = result.getJSONArray("districts").getJSONObject(0).getJSONArray("districts");
					for (int i=0;i<provinceArray.length();i++){
						JSONObject province = provinceArray.getJSONObject(i);
						ArrayList<String> cityList = new ArrayList<>();
						String provinceName = province.getString("name");
						JSONArray cityArray = province.getJSONArray("districts");
						for (int j=0;j<cityArray.length();j++){
							String city = cityArray.getJSONObject(j).getString("name");
							// Sub-entries of the municipalities that end in 城区, plus 重庆郊县, are
							// renamed to the plain city name so they read like the other cleaned
							// city names.
							if (city.equals("上海城区")){
								city = "上海";
							}
							else  if (city.equals("北京城区")){
								city = "北京";
							}else if (city.equals("天津城区")){
								city = "天津";
							}else if (city.equals("重庆城区")||city.equals("重庆郊县")){
								city = "重庆";
							}
							if (!cityList.contains("重庆")) {
								// Same cleaning as the covered-city grid: "市市辖区" is removed first,
								// then every "市".
								cityList.add(city.replace("市市辖区","").replace("市",""));
							}
						}
						mList.put(provinceName,cityList);
					}
				}catch (Exception e){
					Toast.makeText(SelectCityActivity.this,"获取解析错误",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(String failMsg) {
				pd.dismiss();
				Toast.makeText(SelectCityActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String errorMsg) {
				pd.dismiss();
				Toast.makeText(SelectCityActivity.this,"获取数据失败",Toast.LENGTH_SHORT).show();
			}
		});
		request.request();
	}

	/**
	 * Created with the activity instance, before onCreate runs. The located city counts as a
	 * selection, so back() and the label click can return it; for example "杭州市" is stored as "杭州".
	 */
	LocationImp locationImp = new LocationImp() {

		@Override
		public void onSuccess(final LatLng result, final String city, String address) {
			mCity = city.replace("市","");
			currentCity.setText(city.replace("市",""));
		}
	};

	/**
	 * Starts locating through LocationUtils, which reports to locationImp. It is called last in
	 * onCreate, after the views exist.
	 */
	private void locationTest() {
		LocationUtils locationUtils = new LocationUtils(this, locationImp);
		locationUtils.startLocation();
	}
}
