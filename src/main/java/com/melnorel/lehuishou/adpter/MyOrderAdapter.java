/*
 * Renders the user's orders into myorder_item rows and turns each row's buttons into actions on
 * that order. getView fills the labels from a MyOrderBean, then decides which of the send,
 * evaluate, cancel and coupon controls show from the order's status code, delivery method,
 * evaluate flag and coupon flag. Each button gets a fresh MyClickListener carrying the row's id
 * and order number. The listener either starts another screen with phone, token or ids as extras
 * or, for cancel, confirms in a dialog, sends the cancel request and on success removes the order
 * from the shared list.
 */
package com.melnorel.lehuishou.adpter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.MyOrderBean;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.crash.DateUtil;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.ui.CouponActivity;
import com.melnorel.lehuishou.ui.OrderInfoActivity;
import com.melnorel.lehuishou.ui.SendActivity;
import com.melnorel.lehuishou.ui.order_discuss;
import com.melnorel.lehuishou.util.Alert;
import com.melnorel.lehuishou.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {
	private LayoutInflater infalter; // 视图容器
	private List<MyOrderBean> dataList;
	private Context context;
    private String token;
    private String phone;

	public MyOrderAdapter() {
	}

	/**
	 * Every branch ends in notifyDataSetChanged, so the request and result codes make no
	 * difference to the outcome.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		notifyDataSetChanged();
		if(requestCode == 1){
			if (resultCode == 1) {
				notifyDataSetChanged();
			}else{
				notifyDataSetChanged();
			}
		}
	}
	// 初始化构造函数
	public MyOrderAdapter(Context context, String phone, String token, List<MyOrderBean> data) {
		this.context = context;
		infalter = LayoutInflater.from(context);
		dataList = new ArrayList<MyOrderBean>();
        this.phone = phone;
		this.token = token;
		// dataList becomes the caller's own list, not a copy, so removeAll and cancellations also
		// empty or shrink the list the caller holds.
		dataList = data;
	}

	public void removeAll(){
		// Clears the shared list without notifying the view, so callers must call
		// notifyDataSetChanged afterwards.
		dataList.clear();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = infalter.inflate(R.layout.myorder_item, null);
			holder = new ViewHolder();
			holder.oname = (TextView) convertView.findViewById(R.id.oname);
			holder.oprice = (TextView) convertView.findViewById(R.id.oprice);
			holder.ono = (TextView) convertView.findViewById(R.id.ono);
			holder.otype = (TextView) convertView.findViewById(R.id.otype);
			holder.otime = (TextView) convertView.findViewById(R.id.otime);
			holder.oimg = (ImageView) convertView.findViewById(R.id.oimg);
			holder.ostatus = (TextView) convertView.findViewById(R.id.ostatus);
			holder.cjPrice = (TextView) convertView.findViewById(R.id.cjPrice);
			holder.btnReceive = (TextView) convertView.findViewById(R.id.btnReceive);
			holder.osend = (Button) convertView.findViewById(R.id.btnOrderSend);
			holder.oevaluate = (Button) convertView.findViewById(R.id.btnEvaluate);
			holder.oinfo = (Button) convertView.findViewById(R.id.btnOrderDetails);
			holder.ocancer = (Button) convertView.findViewById(R.id.btnCancel);
			// A freshly inflated row starts with all four action buttons hidden and disabled; the
			// status logic below switches on only those that apply.
			holder.osend.setVisibility(View.GONE);
			holder.osend.setEnabled(false);
            holder.oevaluate.setVisibility(View.GONE);
            holder.oevaluate.setEnabled(false);
            holder.oinfo.setVisibility(View.GONE);
            holder.oinfo.setEnabled(false);
            holder.ocancer.setVisibility(View.GONE);
            holder.ocancer.setEnabled(false);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.oname.setText(dataList.get(position).getProductname());
		// The price string follows the ¥ sign exactly as received, with no number formatting.
		holder.oprice.setText("¥"+dataList.get(position).getPrice());
		holder.ono.setText(dataList.get(position).getOrderid());
		// addtime must be a decimal millisecond count; null or non-numeric text makes
		// Long.parseLong throw NumberFormatException before the row is drawn.
		holder.otime.setText(DateUtil.getDateTimeFromMillis(Long.parseLong(dataList.get(position).getAddtime())));
        String method = dataList.get(position).getMethod();
		// Only the pickup constant gives the door-to-door label; any other or missing method is
		// labelled as mail.
		if (StringUtil.isValid(method) && method.equals(Constans.ORDER_METHOD_PICKUP)) {
			holder.otype.setText("上门回收");
		} else {
			holder.otype.setText("邮寄方式");
		}
		Glide.with(context)
				.load(dataList.get(position).getProductimg())
				.placeholder(R.drawable.avator_default)
				.error(R.drawable.avator_default)
				.into(holder.oimg);
		// Codes 0 to 4, 8 and 9 set a status label; any other code clears it.
		String status = dataList.get(position).getStatus();
		if (StringUtil.isValid(status) && status.equals("0")) {
			holder.ostatus.setText("评估价格");;
		} else if (StringUtil.isValid(status) && status.equals("1")) {
			holder.ostatus.setText("待发货");;
		} else if (StringUtil.isValid(status) && status.equals("2")) {
			holder.ostatus.setText("待验货");;
		} else if (StringUtil.isValid(status) && status.equals("3")) {
			holder.ostatus.setText("已收货");;
		} else if (StringUtil.isValid(status) && status.equals("4")) {
			holder.ostatus.setText("已检测");;
		} else if (StringUtil.isValid(status) && status.equals("8")) {
			holder.ostatus.setText("已成交");;
		} else if (StringUtil.isValid(status) && status.equals("9")) {
			holder.ostatus.setText("订单取消");;
		} else {
			holder.ostatus.setText("");
		}
		if (method.equals(Constans.ORDER_METHOD_MAIL)) {
		}
				
		// Status 1 is the only status that shows the send button here; the block below then
		// narrows it by delivery method.
		if(status.equals("1")){
			holder.osend.setVisibility(View.VISIBLE);
			holder.osend.setEnabled(true);
		}else{
			holder.osend.setVisibility(View.GONE);
			holder.osend.setEnabled(false);
		}
		
		//填充订单状态操作
		holder.ocancer.setVisibility(View.VISIBLE);
		holder.ocancer.setEnabled(true);
		// Cancel starts visible for every status and is hidden below for 2, 3, 0 and 9. In status
		// 1, send stays only for mail orders, so a pickup order in status 1 ends with send hidden
		// even though the block above showed it.
		if(status.equals("1")){
			if (method.equals(Constans.ORDER_METHOD_MAIL)) {
				holder.osend.setVisibility(View.VISIBLE);
				holder.osend.setEnabled(true);
			}else{
				holder.osend.setVisibility(View.GONE);
				holder.osend.setEnabled(false);
			}
		}
		// For status 8, evaluate appears only while evaluate is "0"; other statuses hide it.
		holder.oevaluate.setVisibility(View.GONE);
		holder.oevaluate.setEnabled(false);
		// The evaluate flag is compared with "0".equals, so a null flag hides the button instead
		// of throwing.
		if(status.equals("8")){
            if("0".equals(dataList.get(position).getEvaluate())) {
				//查询是否已评论
				holder.oevaluate.setVisibility(View.VISIBLE);
				holder.oevaluate.setEnabled(true);
			}else{
				holder.oevaluate.setVisibility(View.GONE);
				holder.oevaluate.setEnabled(false);
			}
		}
		// Statuses 2 and 3 keep the details button but lose cancel.
		if(status.equals("2") || status.equals("3")){
			holder.ocancer.setVisibility(View.GONE);
			holder.ocancer.setEnabled(false);
		}
		if(status.equals("0") || status.equals("9")){
			//所有操作按钮不显示
			holder.osend.setVisibility(View.GONE);
			holder.osend.setEnabled(false);
	        holder.oevaluate.setVisibility(View.GONE);
	        holder.oevaluate.setEnabled(false);
	        holder.ocancer.setVisibility(View.GONE);
	        holder.ocancer.setEnabled(false);
		}

		//填充环保券is_coupon
		if(status.equals("1")){
			// Coupon flag 0 means unclaimed: in status 1 it becomes a red, underlined, enabled
			// claim link, while a non-zero flag shows the claimed label and disables it.
			if (dataList.get(position).getCoupon().equals("0")) {
				holder.btnReceive.setText("领取");
				holder.btnReceive.setTextColor(Color.RED);
				// 处理下划线
                holder.btnReceive.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                // 处理字体锯齿
                holder.btnReceive.getPaint().setAntiAlias(true);
                holder.btnReceive.setEnabled(true);
			} else {
				holder.btnReceive.setText("已领取");
				holder.btnReceive.setEnabled(false);
			}
		}else{
			// Outside status 1 the link is always disabled: an unclaimed coupon reads as expired
			// and a claimed one as claimed.
			if (dataList.get(position).getCoupon().equals("0")) {
                holder.btnReceive.setText("环保券已过期");
				holder.btnReceive.setEnabled(false);
			} else {
                holder.btnReceive.setText("已领取");
				holder.btnReceive.setEnabled(false);
			}
		}
        // Details is switched on after every status rule, so it stays available for all statuses,
        // including 0 and 9.
        holder.oinfo.setVisibility(View.VISIBLE);
        holder.oinfo.setEnabled(true);

		// Listeners are recreated on each bind, so a recycled row acts on the order it now shows,
		// not the one it was inflated for.
		holder.btnReceive.setOnClickListener(new MyClickListener(5, dataList.get(position).getId(), dataList.get(position).getOrderid(), position));
		holder.osend.setOnClickListener(new MyClickListener(1, dataList.get(position).getId(), dataList.get(position).getOrderid(), position));
		holder.oinfo.setOnClickListener(new MyClickListener(2, dataList.get(position).getId(), dataList.get(position).getOrderid(), position));
		holder.ocancer.setOnClickListener(new MyClickListener(3, dataList.get(position).getId(), dataList.get(position).getOrderid(), position));
		holder.oevaluate.setOnClickListener(new MyClickListener(4, dataList.get(position).getId(), dataList.get(position).getOrderid(), position));
        // The deal price text comes straight from last_price with no prefix, unlike oprice.
        holder.cjPrice.setText(dataList.get(position).getLast_price());
		
		return convertView;
	}

	static class ViewHolder {
		
		TextView oname;
		TextView oprice;// 款项
		TextView ono;
		TextView otype;
		TextView otime;
		ImageView oimg;// 每个icon
		TextView ostatus;// 每个状态
		Button osend;// 发货操作
		Button oinfo;
		Button ocancer;// 取消操作
		Button oevaluate;// 去评论操作
		
		String desctext;// 操作描述文字
		TextView orderItemStatus;
		TextView cjPrice;//成交价格
		TextView btnReceive;//领取领取券

	}

	/**
	 * action selects it: 1 send, 2 details, 3 cancel, 4 evaluate, 5 claim coupon. key is the
	 * item's id and orderid is its order number.
	 */
	class MyClickListener implements OnClickListener {
		private int action;
		private String key;
		private String orderid;
		private int position;

		public MyClickListener() {
		}

		public MyClickListener(int action, String key, String orderid, int position) {
			this.action = action;
			this.key = key;
			this.orderid = orderid;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Codes outside 1 to 5 do nothing.
			switch (action) {
			case 1:
				tosend();
				break;
			case 2:
				toinfo();
				break;
			case 3:
				toCancel();
				break;
			case 4:
				toEvaluate();
				break;
			case 5:
				toReceive();
				break;
			default:
				break;
			}
		}

		// 跳转到发货
		private void tosend() {
			Intent intent = new Intent(context, SendActivity.class);
			// SendActivity receives the account phone and token, with the order number under
			// order_id.
			intent.putExtra("phone", phone);
			intent.putExtra("token", token);
			intent.putExtra("order_id", orderid);
			context.startActivity(intent);
		}

		private void toinfo() {
			Intent intent = new Intent(context, OrderInfoActivity.class);
			// OrderInfoActivity is keyed by the item id, not the order number.
			intent.putExtra("id", key);
			context.startActivity(intent);

		}

		private void toCancel() {
			// Nothing happens until the user confirms; dismissing the dialog with cancel leaves
			// the order untouched.
			Alert.showAlert(context, "提示", "是否确定取消该订单",
					new Alert.CallbackListener() {
						@Override
						public void onCancelClicked() {

						}

						@Override
						public void onConfirmClicked() {
							String url = "https://api.recycler.example/cancelOrder?sig=YOUR_SIG";
							// The parameters are the item id and the session token; the order
							// number is not sent.
							HashMap<String, String> hashMap = new HashMap<String, String>();
							hashMap.put("id", key);
							hashMap.put("token", token);
							
							
							HttpNetRequest request = new HttpNetRequest(
									context, url, hashMap);
							final ProgressDialog pd = new ProgressDialog(context);
							pd.setCancelable(false);
							request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                                        @Override
                                        public void onError(String errorMsg) {
											pd.dismiss();
                                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                                        }

                                        @Override
                                        public void onSuccess(JSONObject result) {
											String flag = null;
											String msg = null;
											try {
												// If flag is missing, getString throws and the empty
												// catch leaves flag null, which takes the failure
												// branch; a missing msg alone only leaves msg null.
												flag = result.getString("flag");
												msg = result.getString("msg");
											}catch(Exception e){

										}
											// Flag "0" means the server cancelled the order; any
											// other value shows the server's msg and keeps the
											// row.
											if (StringUtil.isValid(flag) && flag.equals("0")) {
												Toast.makeText(context, "取消成功!", Toast.LENGTH_SHORT).show();
												// Removes the cancelled order by its id, wherever
												// earlier removals have moved it, then redraws.
												for (int i = 0; i < dataList.size(); i++) {
													if (key.equals(dataList.get(i).getId())) {
														dataList.remove(i);
														break;
													}
												}
												notifyDataSetChanged();
											}else{
												Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
												notifyDataSetChanged();
											}
                                        }

                                        @Override
                                        public void onFailure(String failMsg) {
											pd.dismiss();
                                            Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
							request.request();
						}
					});
		}

		private void toEvaluate() {
			Intent intent = new Intent(context, order_discuss.class);
			// The review screen gets the item id under id, the same key the details screen uses.
			intent.putExtra("id", key);
			context.startActivity(intent);
		}

		// 领取环保券
		private void toReceive() {
			Intent intent = new Intent(context, CouponActivity.class);
			// CouponActivity gets the order number under orderid, unlike send's order_id, plus the
			// token.
			intent.putExtra("orderid", orderid);
			intent.putExtra("token", token);
			context.startActivity(intent);

		}
	}
}
