/*
 * Lets the user pick a city and returns it to the calling activity. Cities from the "citys" extra
 * are split across five grids by the first letter that Str2PYUtil gives for each name. A province
 * spinner also fills a city spinner from a built-in table. Tapping a grid cell or choosing a named
 * city in the spinner writes it into mycity and calls back(), which sets result code 100002 and
 * finishes. The locate button only updates mycity through locationImp, and the back button
 * finishes without setting a result.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.CityGridAdapter;
import com.melnorel.lehuishou.imp.LocationImp;
import com.melnorel.lehuishou.util.LocationUtils;
import com.melnorel.lehuishou.util.Str2PYUtil;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 城市选择界面
 * 
 */
public class CityActivity extends Activity {
	/**
	 * mycity holds the current choice. back() returns its text, so every selection path writes the
	 * name here before calling it.
	 */
	private TextView mycity;
	private Spinner cityview, provinview;
	private LinearLayout getloc, back7;
	private MyGridView citya, cityb, cityc, cityd, citye;
	/**
	 * Callback for LocationUtils. A located city only replaces the shown text and does not close
	 * the screen, so the user still has to pick a city or leave.
	 */
	LocationImp locationImp = new LocationImp() {

		@Override
		public void onSuccess(LatLng result, String city, String address) {
			mycity.setText(city);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initView() {
		mycity = (TextView) findViewById(R.id.mycity);
		cityview = (Spinner) findViewById(R.id.cityview);
		provinview = (Spinner) findViewById(R.id.provinview);
		getloc = (LinearLayout) findViewById(R.id.getloc);
		back7 = (LinearLayout) findViewById(R.id.back7);
		citya = (MyGridView) findViewById(R.id.citya);
		cityb = (MyGridView) findViewById(R.id.cityb);
		cityc = (MyGridView) findViewById(R.id.cityc);
		cityd = (MyGridView) findViewById(R.id.cityd);
		citye = (MyGridView) findViewById(R.id.citye);
	}

	private void initData() {
		Intent intent = getIntent();
		// Shows the caller's current city from the "mycity" extra until a new choice is made.
		mycity.setText(intent.getStringExtra("mycity"));
		String citys = intent.getStringExtra("citys");
		if (StringUtil.isValid(citys)) {
			// Takes the text after the first '=', drops every '}', then splits on '、'. For
			// example, "{x=A、B}" gives ["A", "B"].
			String[] cityarr = citys.split("=")[1].replace("}", "")
					.split("、");
			List<String> dataa = new ArrayList<String>();
			List<String> datab = new ArrayList<String>();
			List<String> datac = new ArrayList<String>();
			List<String> datad = new ArrayList<String>();
			List<String> datae = new ArrayList<String>();
			for (String str : cityarr) {
				// Names whose spelling fails the isValid check are dropped and appear in no grid.
				String py = Str2PYUtil.getFirstSpell(str, "1");
				if (StringUtil.isValid(py)) {
					// Buckets by the first character of the spelling: A–E, F–J, K–O and P–T each
					// get their own grid. Anything else, including lowercase letters or
					// non-letters, goes to the fifth grid.
					char first = py.charAt(0);
					if ('A' <= first && first <= 'E') {
						dataa.add(str);
					} else if ('F' <= first && first <= 'J') {
						datab.add(str);
					} else if ('K' <= first && first <= 'O') {
						datac.add(str);
					} else if ('P' <= first && first <= 'T') {
						datad.add(str);
					} else {
						datae.add(str);
					}
				}
			}
			// A grid with no cities gets no adapter or listener. Each listener reads its own list
			// by position, so that list must match the adapter's order.
			if (StringUtil.isValid(dataa)) {
				CityGridAdapter cityGridAdapter = new CityGridAdapter(this,
						dataa);
				citya.setAdapter(cityGridAdapter);
				citya.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mycity.setText(dataa.get(position));
						back();
					}

				});
			}
			if (StringUtil.isValid(datab)) {
				CityGridAdapter cityGridAdapter = new CityGridAdapter(this,
						datab);
				cityb.setAdapter(cityGridAdapter);
				cityb.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mycity.setText(datab.get(position));
						back();
					}

				});
			}
			if (StringUtil.isValid(datac)) {
				CityGridAdapter cityGridAdapter = new CityGridAdapter(this,
						datac);
				cityc.setAdapter(cityGridAdapter);
				cityc.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mycity.setText(datac.get(position));
						back();
					}

				});
			}
			if (StringUtil.isValid(datad)) {
				CityGridAdapter cityGridAdapter = new CityGridAdapter(this,
						datad);
				cityd.setAdapter(cityGridAdapter);
				cityd.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mycity.setText(datad.get(position));
						back();
					}

				});
			}
			if (StringUtil.isValid(datae)) {
				CityGridAdapter cityGridAdapter = new CityGridAdapter(this,
						datae);
				citye.setAdapter(cityGridAdapter);
				citye.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						mycity.setText(datae.get(position));
						back();
					}

				});
			}
		}

		// Maps each province to its cities. Each value starts with ';', so splitting it gives an
		// empty string as the first entry, which becomes position 0 of the city spinner.
		hashMap = new HashMap<String, String>();

		hashMap.put("广东",
				";深圳;广州;珠海;汕头;东莞;中山;佛山;韶关;江门;湛江;茂名;肇庆;惠州;梅州;汕尾;河源;阳江;清远;潮州;揭阳;云浮");
		hashMap.put("澳门", ";澳门");
		hashMap.put("北京", ";北京");
		hashMap.put("重庆", ";重庆");
		hashMap.put("福建", ";福州;厦门;莆田;三明;泉州;漳州;南平;龙岩;宁德");
		hashMap.put("安徽",
				";合肥;芜湖;蚌埠;马鞍山;淮北;铜陵;安庆;黄山;滁州;宿州;池州;淮南;巢湖;阜阳;六安;宣城;亳州");
		hashMap.put("甘肃",
				";兰州;嘉峪关;金昌;白银;天水;酒泉;张掖;武威;定西;陇南;平凉;庆阳;临夏;甘南");
		hashMap.put(
				"广西",
				";南宁;柳州;桂林;梧州;北海;防城港;钦州;贵港;玉林;南宁地区;柳州地区;贺州;百色;河池");
		hashMap.put("贵州", ";贵阳;六盘水;遵义;安顺;铜仁;黔西南;毕节;黔东南;黔南");
		hashMap.put(
				"湖北",
				";武汉;宜昌;荆州;襄樊;黄石;荆门;黄冈;十堰;恩施;潜江;天门;仙桃;随州;咸宁;孝感;鄂州");
		hashMap.put("河北",
				";石家庄;邯郸;邢台;保定;张家口;承德;廊坊;唐山;秦皇岛;沧州;衡水");
		hashMap.put("海南", ";海口;三亚");
		hashMap.put("黑龙江",
				";哈尔滨;齐齐哈尔;牡丹江;佳木斯;大庆;绥化;鹤岗;鸡西;黑河;双鸭山;伊春;七台河;大兴安岭");
		hashMap.put(
				"湖南",
				";长沙;常德;株洲;湘潭;衡阳;岳阳;邵阳;益阳;娄底;怀化;郴州;永州;湘西;张家界");
		hashMap.put(
				"河南",
				";郑州;开封;洛阳;平顶山;安阳;鹤壁;新乡;焦作;濮阳;许昌;漯河;三门峡;南阳;商丘;信阳;周口;驻马店;济源");
		hashMap.put("吉林", ";长春;吉林;四平;辽源;通化;白山;松原;白城;延边");
		hashMap.put(
				"江苏",
				";南京;镇江;苏州;南通;扬州;盐城;徐州;连云港;常州;无锡;宿迁;泰州;淮安");
		hashMap.put(
				"江西",
				";南昌;景德镇;九江;鹰潭;萍乡;新余;赣州;吉安;宜春;抚州;上饶");
		hashMap.put(
				"辽宁",
				";沈阳;大连;鞍山;抚顺;本溪;丹东;锦州;营口;阜新;辽阳;盘锦;铁岭;朝阳;葫芦岛");
		hashMap.put(
				"内蒙古",
				";呼和浩特;包头;乌海;赤峰;呼伦贝尔盟;阿拉善盟;哲里木盟;兴安盟;乌兰察布;锡林郭勒盟;巴彦淖尔盟;伊克昭盟");
		hashMap.put("宁夏", ";银川;石嘴山;吴忠;固原");
		hashMap.put("青海", ";西宁;海东;海南;海北;黄南;玉树;果洛;海西");
		hashMap.put(
				"四川",
				";成都;绵阳;德阳;自贡;攀枝花;广元;内江;乐山;南充;宜宾;广安;达川;雅安;眉山;甘孜;凉山;泸州");
		hashMap.put(
				"山东",
				";济南;青岛;淄博;枣庄;东营;烟台;潍坊;济宁;泰安;威海;日照;莱芜;临沂;德州;聊城;滨州;菏泽");
		hashMap.put("上海", ";上海");
		hashMap.put("山西",
				";太原;大同;阳泉;长治;晋城;朔州;吕梁;忻州;晋中;临汾;运城");
		hashMap.put("陕西", ";西安;宝鸡;咸阳;铜川;渭南;延安;榆林;汉中;安康;商洛");
		hashMap.put("天津", ";天津");
		hashMap.put(
				"台湾",
				";台北;高雄;台中;台南;屏东;南投;云林;新竹;彰化;苗栗;嘉义;花莲;桃园;宜兰;基隆;台东;金门;马祖;澎湖");
		hashMap.put("香港", ";香港");
		hashMap.put(
				"新疆",
				";乌鲁木齐;石河子;克拉玛依;伊犁;巴音郭勒;昌吉;克孜勒苏柯尔克孜;博尔塔拉;吐鲁番;哈密;喀什;和田;阿克苏");
		hashMap.put("西藏", ";拉萨;日喀则;山南;林芝;昌都;阿里;那曲");
		hashMap.put(
				"云南",
				";昆明;大理;曲靖;玉溪;昭通;楚雄;红河;文山;思茅;西双版纳;保山;德宏;丽江;怒江;迪庆;临沧");
		hashMap.put("浙江", ";杭州;宁波;温州;嘉兴;湖州;绍兴;金华;衢州;舟山;台州;丽水");
		hashMap.put("其它", ";北美洲;南美洲;亚洲;非洲;欧洲;大洋洲");

		// HashMap keys come out in hash order, not insertion or alphabetical order, so the
		// province spinner shows provinces in that order.
		dataP = new ArrayList<String>();
		for (Iterator iterator = hashMap.keySet().iterator(); iterator
				.hasNext();) {
			dataP.add((String) iterator.next());
		}
		arrayAdapterP = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, dataP);
		provinview.setAdapter(arrayAdapterP);
		provinview
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Refills dataC in place because arrayAdapterC wraps this same list
						// object. Assigning a new list would leave the adapter showing the old
						// one.
						dataC.clear();
						String data = hashMap.get(dataP
								.get(position));
						String[] cities = data.split(";");
						for (String city : cities) {
							dataC.add(city);
						}
						arrayAdapterC.notifyDataSetChanged();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// The province listener above uses dataC and arrayAdapterC. They must exist before the
		// first selection callback, which arrives after onCreate returns.
		dataC = new ArrayList<String>();
		arrayAdapterC = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, dataC);
		cityview.setAdapter(arrayAdapterC);
		cityview.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner starts on the empty entry at position 0 after each refill. Only a
				// name that passes isValid is applied and closes the screen.
				String cityname = arrayAdapterC.getItem(position);
				if (StringUtil.isValid(cityname)) {
					mycity.setText(cityname);
					back();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// Leaves without calling setResult, so the caller receives no "mycity" extra on this path.
		back7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CityActivity.this.finish();
			}
		});
		getloc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				locationTest();
			}
		});
	}

	/**
	 * Sends the shown text as a CharSequence extra under "mycity" with result code 100002. The
	 * caller has to check for that code to read the extra.
	 */
	private void back() {
		Intent intent = new Intent();
		intent.putExtra("mycity", mycity.getText());
		this.setResult(100002, intent);
		CityActivity.this.finish();
	}

	private HashMap<String, String> hashMap;
	private ArrayList<String> dataP;
	private ArrayAdapter<String> arrayAdapterP;
	private ArrayList<String> dataC;
	private ArrayAdapter<String> arrayAdapterC;

	private void locationTest() {// 测试定位,自定义返回结果接口
		// Creates a new LocationUtils on each tap. The located city arrives later through
		// locationImp.onSuccess.
		LocationUtils locationUtils = new LocationUtils(this,
				locationImp);
		locationUtils.startLocation();
	}
}
