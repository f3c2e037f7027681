/*
 * Shows an order's appraisal and deal prices from intent extras, together with a list of quality
 * items. initData pairs the pipe-separated entries of "desctext" and "actualdesc" by position into
 * QualityBean objects for QualityAdapter. initView must run first, because it binds the views and
 * creates the list that initData fills.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.adpter.QualityAdapter;
import com.melnorel.lehuishou.bean.QualityBean;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class quality_activity extends Activity {
	private ListView quality_listview;

	private Button quality_close;
	private TextView pinggu_price;
	private TextView chengjiao_price;
	private String pgprice;
	private String cjprice;
	private String desctext,actualdesc;

	private List<QualityBean> dataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qualityactivity);
		initView();
		initData();

	}

	private void initView() {
		quality_listview = (ListView) findViewById(R.id.quality_listview);
		pinggu_price = (TextView) findViewById(R.id.pinggu_price);
		chengjiao_price = (TextView) findViewById(R.id.chengjiao_price);
		dataList = new ArrayList<QualityBean>();
		quality_close = (Button) findViewById(R.id.quality_close);
		quality_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				quality_activity.this.finish();
			}
		});
	}

	private void initData() {
		Intent intent = getIntent();
		pgprice = intent.getStringExtra("pgprice");
		cjprice = intent.getStringExtra("cjprice");
		desctext = intent.getStringExtra("desctext");
		actualdesc = intent.getStringExtra("actualdesc");
		pinggu_price.setText("评估价：" + pgprice);
		chengjiao_price.setText("成交价：" + cjprice);
		// When desctext is missing or invalid, no adapter is set and the list stays empty.
		if (StringUtil.isValid(desctext)){
			// split takes a regex, so the pipe is escaped to split on the literal character.
			String[] names = desctext.split("\\|");
			String[] values = null;
			if(StringUtil.isValid(actualdesc)){
				values = actualdesc.split("\\|");
			}
			int start;
			for(int i =0 ;i< names.length;i++){
				QualityBean qualityBean = new QualityBean();
				String val = names[i];	
				 // Only the text after the first colon is kept, so "1:Screen" becomes "Screen";
				 // with no colon indexOf is -1 and substring(0) keeps the whole entry.
				 start = val.indexOf(":");
				 val = val.substring(start+1);	
				qualityBean.setName(val);	
				// Missing or shorter values leave an empty value; with three names and two values,
				// the third item gets "".
				if(values == null || i >= values.length){
					qualityBean.setValue("");
				}else{
					qualityBean.setValue(values[i]);
				}
				
				dataList.add(qualityBean);	
			}
			
			QualityAdapter qualityAdapter = new QualityAdapter(quality_activity.this, dataList);
			quality_listview.setAdapter(qualityAdapter);		
		}
	}
}
