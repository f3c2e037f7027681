/*
 * Collects an evaluation for the order whose id arrives in the launching intent and posts it to
 * the comment endpoint. The evaluation has one of three radio choices, a text of at least five
 * characters and three star ratings. onCreate inflates the layout and calls init, which binds the
 * views and then reads the id. The submit click validates the text, builds the parameter map with
 * the user token and sends it through HttpNetRequest. A response flag of "0" closes this screen
 * and opens activity_order_1; any other outcome shows a toast.
 */
package com.melnorel.lehuishou.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Toast;

import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.UserUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class order_discuss extends Activity {

	/**
	 * Order id from the intent extra "id", sent as the "id" parameter; it is null when the extra
	 * is absent.
	 */
	private String id;
	private Button btnAddEvaluate;
	private ImageView close_pl;
	private RadioGroup radiogroup_pj;
	private RadioButton radio_manyi, radio_tuijian, radio_gaishan;
	private EditText eval_info;
	private RatingBar express_sd,remi_sd,server_sd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_discuss);
		init();
	}

	private void init() {
		initView();
		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
	}

	private void initView() {
		radiogroup_pj = (RadioGroup) findViewById(R.id.radiogroup_pj);
		radio_manyi = (RadioButton) findViewById(R.id.radio_manyi);
		radio_tuijian = (RadioButton) findViewById(R.id.radio_tuijian);
		radio_gaishan = (RadioButton) findViewById(R.id.radio_gaishan);
		// Preselecting the first choice keeps the group checked, so the submit handler's lookup of
		// the checked button finds a view.
		radiogroup_pj.check(radio_manyi.getId());

		close_pl = (ImageView) findViewById(R.id.close_pl);
		close_pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnAddEvaluate = (Button) findViewById(R.id.btnAddEvaluate);
		eval_info = (EditText) findViewById(R.id.eval_info);
		express_sd= (RatingBar)findViewById(R.id.express_sd);
		remi_sd= (RatingBar)findViewById(R.id.remi_sd);
		server_sd= (RatingBar)findViewById(R.id.server_sd);

		btnAddEvaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RadioButton rb = (RadioButton) order_discuss.this
						.findViewById(radiogroup_pj.getCheckedRadioButtonId());
				// The label text, not the button id, later decides the numeric mark.
				String radio_val = rb.getText().toString();
				final String evaluateText = eval_info.getText().toString();
				// Ratings are floats turned to text, so three stars are sent as "3.0" and four and
				// a half as "4.5".
				String express=String.valueOf(express_sd.getRating());
				String remi=String.valueOf(remi_sd.getRating());
				String server=String.valueOf(server_sd.getRating());
				// The length counts characters, so a four-character text is rejected with a toast
				// and five characters pass.
				if(evaluateText.length()<5){
					Toast.makeText(order_discuss.this,"评论字数不少于五位！", Toast.LENGTH_LONG).show();
					return;
				}
				String url = "https://api.recycle-service.example/comment?sig=YOUR_SIG";
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("id", id);
				hashMap.put("token", UserUtil.getInstance().getToken());
				hashMap.put("type", "0");
				// The mark comes from comparing the displayed label: "非常满意" gives 5, "值得推荐" gives
				// 3, and any other label, such as the third button's, gives 1.
				if (radio_val.equals("非常满意")) {
					hashMap.put("mark", "5");
				} else if (radio_val.equals("值得推荐")) {
					hashMap.put("mark", "3");
				} else {
					hashMap.put("mark", "1");
				}
				hashMap.put("content", evaluateText);
				hashMap.put("mark_pay", express);
				hashMap.put("mark_op", remi);
				hashMap.put("mark_service", server);
				HttpNetRequest request = new HttpNetRequest(order_discuss.this,
						url, hashMap);
				final ProgressDialog pd = new ProgressDialog(order_discuss.this);
				pd.setCancelable(false);
				request.setCallBackLisentener(new HttpNetRequest.CallBack() {
					@Override
					public void onSuccess(JSONObject result) {
						// Both stay null if either key is missing, because the empty catch
						// swallows the exception; a null flag fails isValid, so the else branch
						// toasts whatever msg was read.
						String flag = null;
						String msg = null;
						try {
							flag = result.getString("flag");
							msg = result.getString("msg");
						} catch (Exception e) {
						}
						if (StringUtil.isValid(flag) && flag.equals("0")) {
							Toast.makeText(order_discuss.this, "评价成功！",
									Toast.LENGTH_SHORT).show();
							// After finish, the order list screen is started from this activity's
							// context.
							finish();
							Intent intent = new Intent(order_discuss.this, activity_order_1.class); 
							startActivity(intent);
						} else {
							Toast.makeText(order_discuss.this, msg,
									Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(String failMsg) {
						pd.dismiss();
						Toast.makeText(order_discuss.this, failMsg,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(String errorMsg) {
						pd.dismiss();
						Toast.makeText(order_discuss.this, errorMsg,
								Toast.LENGTH_SHORT).show();
					}
				});
				// Sends the request; the outcome arrives only through the callback set above.
				request.request();
			}
		});

	}

}
