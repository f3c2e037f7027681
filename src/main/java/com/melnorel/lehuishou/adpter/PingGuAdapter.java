/*
 * Renders a list of PingGu entries, each a numbered title over a grid of options supplied by
 * PingGuItemAdapter, and records the user's picks as "##"-joined tags in the static lists conf and
 * desc. Rows open one at a time: showPosition, clickPosition and guPosition decide which grid or
 * answer summary each row shows. Each grid tap updates the tags, the progress bar and the open
 * row, then calls notifyDataSetChanged to rebind. Once conf holds as many tags as there are conf
 * entries, the configuration is sent for validation. The bt_topg button, wired when the last row
 * is bound, checks that every non-multi-choice entry has a tag, then requests a price and opens
 * PingGuJG with the result.
 */
package com.melnorel.lehuishou.adpter;

import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.bean.CityResponse;
import com.melnorel.lehuishou.config.Constans;
import com.melnorel.lehuishou.bean.PingGu;
import com.melnorel.lehuishou.bean.Price;
import com.melnorel.lehuishou.bean.PriceResponse;
import com.melnorel.lehuishou.okhttp.HttpNetRequest;
import com.melnorel.lehuishou.ui.CountPriceActivity;
import com.melnorel.lehuishou.ui.PingGuJG;
import com.melnorel.lehuishou.util.StringUtil;
import com.melnorel.lehuishou.util.WindowUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Every row is inflated anew on each getView call and no passed-in view is reused, so all per-row
 * state lives in the adapter fields and the static tag lists rather than in the views.
 */
public class PingGuAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    /**
     * Replaced by the list given to the full constructor; the no-argument constructor leaves it
     * empty and sets up nothing else.
     */
    private ArrayList<PingGu> dataList = new ArrayList<>();
    private ListView pglistview;
    private Context context;
    private Button bt_topg;
    /**
     * Entries whose type equals this value are multi-choice: they may hold several tags at once
     * and are skipped by the completeness check on bt_topg.
     */
    private String CONST_TYPE;
    /**
     * Tags whose first "##" field equals this go into conf; every other tag goes into desc.
     */
    private String CONST_CONF;
    /**
     * Static, so conf and desc are shared by every instance and by other classes; the constructor
     * replaces both with new empty lists. Within a tag, field 0 is the flag, 1 the entry id, 2 the
     * type, 3 the value joined into the request, 4 the cell index in the grid and 5 the row index
     * in dataList.
     */
    public static ArrayList<String> conf;
    public static ArrayList<String> desc;
    private String goods_id;
    private TextView progressPercentage;
    private TextView progressTxt;
    private LinearLayout progressRemainder;
    /**
     * Number of entries whose type is "1"; it is a float so that finished / total divides in
     * floating point rather than truncating to 0 or 1.
     */
    private float total = 0;
    /**
     * Compared with conf.size() after each conf pick to decide when to validate the configuration.
     */
    private int totalConf = 0;
    private String goodsname;
    private String goodsimg;
    /**
     * Filled with "title:option|" pairs just before the price request and passed to PingGuJG.
     */
    private String selectItem;
    /**
     * -1 means no pick yet, so row 0 is open; -2 matches no row, leaving only guPosition open; any
     * other value is the row whose grid is shown.
     */
    private int showPosition = -1;
    /**
     * Row whose "modify" link was tapped; while it is set, that row hides its answer summary so
     * its grid can be used again.
     */
    private int clickPosition = -1;
    /**
     * Set to the last row once every earlier row has an answer, which keeps that row's grid open.
     */
    private int guPosition = -1;
    /**
     * Text of the chosen option for each row except the last, indexed by row; null until that row
     * is answered.
     */
    private String[] strList;

    public PingGuAdapter() {
    }

    public PingGuAdapter(Context context, ArrayList<PingGu> dataList,String goods_id,String goodsname,String goodsimg) {
        infalter = LayoutInflater.from(context);
        this.context = context;
        this.dataList = dataList;
        // One slot fewer than entries, since the last row's answer is never recorded here; an
        // empty dataList gives size -1 and throws NegativeArraySizeException.
        strList =  new String[dataList.size()-1];
        conf = new ArrayList<>();
        desc = new ArrayList<>();
        CONST_TYPE = Constans.MultiChoice;
        CONST_CONF = "conf";
        this.goods_id = goods_id;
        this.goodsname = goodsname;
        this.goodsimg = goodsimg;
        // Every entry must have a non-null type and flag, because both are compared with equals on
        // the entry itself.
        for (PingGu pinggu : dataList) {
            if (pinggu.getType().equals("1")) {
                total++;
            }
            if (pinggu.getFlag().equals(CONST_CONF)) {
                totalConf++;
            }
        }

        // The context must be a CountPriceActivity; these views are looked up once here, and
        // progressTxt is looked up on each grid tap instead.
        bt_topg = (Button) ((CountPriceActivity) context).findViewById(R.id.bt_topg);
        progressPercentage = (TextView) ((CountPriceActivity) context).findViewById(R.id.progressBarPercentage);
        progressRemainder = (LinearLayout) ((CountPriceActivity) context).findViewById(R.id.progressBarRemainder);
        pglistview = (ListView) ((CountPriceActivity) context).findViewById(R.id.pglistview);
    }

    public void onClick(View view) {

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
    public View getView(final int position, View view, ViewGroup parent) {
        // Kept under its own name because the grid click listener below has a parameter called
        // position that refers to the tapped cell, not to this row.
        final int listPosition = position;
        view = infalter.inflate(R.layout.pinggu_item, null);
        ViewHolder holder = new ViewHolder();
        holder.pgname = (TextView) view.findViewById(R.id.pgname);
        holder.pggridview = (GridView) view.findViewById(R.id.pggridview);
        // The item adapter receives the row index as a String; a new one is created on every bind.
        holder.pingGuItemAdapter = new PingGuItemAdapter(context, dataList.get(position), String.valueOf(position));
        holder.lineItem = (LinearLayout) view.findViewById(R.id.lineItem);
        holder.selectval = (TextView) view.findViewById(R.id.txtSelectedVal);
        holder.modify = (TextView) view.findViewById(R.id.item_modify);
        holder.modify.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reopens this row's grid and marks it as being modified so its summary
                        // line is hidden on the next bind.
                        showPosition = position;
                        clickPosition = position;
                        notifyDataSetChanged();
                    }
                }
        );

        // The 14 characters coloured red are exactly the appended parenthesised hint: for a text
        // of length L the span runs from L-14 to L, leaving the number and title in the default
        // colour.
        if (StringUtil.isValid(dataList.get(position).getType())&&dataList.get(position).getType().equals(CONST_TYPE)){
            String text = String.valueOf(position+1)+"."+dataList.get(position).getTitle()+"（可多选，无以下问题可不选)";
            SpannableStringBuilder builder= new SpannableStringBuilder(text);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            builder.setSpan(redSpan, text.length()-14, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.pgname.setText(builder);
        }else {
            holder.pgname.setText(String.valueOf(position+1)+"."+dataList.get(position).getTitle());
        }

        // Both views start hidden so that only the rules below can open a grid or summary for this
        // row.
        holder.pggridview.setVisibility(View.GONE);
        holder.lineItem.setVisibility(View.GONE);
        // Before any pick only row 0 shows its grid; afterwards only the row equal to showPosition
        // does.
        if (showPosition == -1){
            if (position == 0){
                holder.pggridview.setVisibility(View.VISIBLE);
                holder.lineItem.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }else {
            if (position == showPosition){
                holder.pggridview.setVisibility(View.VISIBLE);
                holder.lineItem.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }

        // Applied after the showPosition rule, so the last row stays open even when showPosition
        // is -2.
        if (position == guPosition){
            holder.pggridview.setVisibility(View.VISIBLE);
        }

        // Only the slot for this row matters; a row with a recorded answer shows its summary
        // unless it is the row currently being modified.
        for (int i = 0; i<strList.length;i++){
            if (i == listPosition && strList[i] != null){
                if (clickPosition>-1){
                    if (clickPosition == i){
                        holder.lineItem.setVisibility(View.GONE);
                    }else {
                        holder.lineItem.setVisibility(View.VISIBLE);
                    }
                }else {
                    holder.lineItem.setVisibility(View.VISIBLE);
                }

                holder.selectval.setText(strList[i]);
                notifyDataSetChanged();
            }
        }

        // The button listener is attached each time the last row is bound, replacing the previous
        // one, so it always sees the current dataList.
        if (position == dataList.size() - 1) {
            bt_topg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Stays false and the loop ends at the first non-multi-choice entry with no
                    // tag; if every entry is multi-choice it is never set to true and the warning
                    // toast is shown.
                    boolean iscompelete = false;
                    questions:
                    for (PingGu pg : dataList) {

                        if (!CONST_TYPE.equals(pg.getType())) {
                            boolean ishave = false;
                            for (String tagsub : conf) {
                                // A tag counts as an answer for this entry when it contains the
                                // entry's flag and id joined by "##".
                                if (tagsub.contains(pg.getFlag() + "##" + pg.getId())) {
                                    ishave = true;
                                    break;
                                }
                            }
                            if (!ishave) {
                                for (String tagsub : desc) {
                                    if (tagsub.contains(pg.getFlag() + "##" + pg.getId())) {
                                        ishave = true;
                                        break;
                                    }
                                }
                            }

                            if (ishave) {
                                iscompelete = true;
                            } else {
                                iscompelete = false;
                                break questions;
                            }
                        }
                    }

                    // conf tags are joined first and desc tags second, so selectItem lists
                    // configuration answers before the others.
                    if (iscompelete) {
                        selectItem = "";
                        String confstr = "";
                        for(String cstr : conf){
                            if (StringUtil.isBlank(confstr)){
                                // Only field 3 of each tag is sent; tags whose field 3 values are
                                // "11" and "12" produce confstr "11,12".
                                confstr = confstr+cstr.split("##")[3];
                            }else {
                                confstr = confstr+","+cstr.split("##")[3];
                            }

                            // Field 5 picks the entry in dataList and field 4 the option inside
                            // its detail list, so the summary text comes from the model rather
                            // than from the tag.
                            int pIndex = Integer.parseInt(cstr.split("##")[5]);
                            int cIndex = Integer.parseInt(cstr.split("##")[4]);

                            selectItem = selectItem + dataList.get(pIndex).getTitle()+":"+ dataList.get(pIndex).getDetail().get(cIndex).getText()+"|";
                        }

                        String descstr = "";
                        for (String dstr : desc){
                            if (StringUtil.isBlank(descstr)){
                                descstr = descstr+dstr.split("##")[3];
                            }else {
                                descstr = descstr+","+dstr.split("##")[3];
                            }

                            int pIndex = Integer.parseInt(dstr.split("##")[5]);
                            int cIndex = Integer.parseInt(dstr.split("##")[4]);

                            selectItem = selectItem + dataList.get(pIndex).getTitle()+":"+ dataList.get(pIndex).getDetail().get(cIndex).getText()+"|";
                        }

                        //发起获取价格请求
                        String url = "https://api.shop.example/getGoodsPrice?sig=YOUR_SIG";
                        // The request carries the goods id plus the comma-joined conf and desc
                        // values; an empty list gives an empty string for that key.
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("goods_id", goods_id);
                        hashMap.put("conf",confstr);
                        hashMap.put("desc",descstr);
                        final HttpNetRequest request = new HttpNetRequest(context, url, hashMap);
                        // Not cancelable, so the user cannot tap again while waiting; each of the
                        // three callbacks dismisses it before doing anything else.
                        final ProgressDialog pd = new ProgressDialog(context);
                        pd.setCancelable(false);
                        pd.setMessage("加载中");
                        pd.show();
                        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                            @Override
                            public void onError(String errorMsg) {
                                pd.dismiss();
                                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(JSONObject result) {
                                pd.dismiss();
                                Gson gson = new Gson();
                                PriceResponse response = gson.fromJson(result.toString(), PriceResponse.class);
                                Price price = response.getMsg();

                                // Flag "0" opens PingGuJG with the price fields and the selection
                                // summary; flags "1", "2" and "3" each show their own toast, and
                                // any other flag does nothing once the dialog is dismissed.
                                if (response.getFlag().equals("0")){
                                    //跳转到估价页面
                                    Intent intent = new Intent(context, PingGuJG.class);
                                    intent.putExtra("goodsname", goodsname);
                                    intent.putExtra("goodsimg", goodsimg);
                                    intent.putExtra("goods_id",price.getGoods_id());
                                    intent.putExtra("price",price.getPrice());
                                    intent.putExtra("order_id",price.getOrderid());
                                    intent.putExtra("forecastDecline",price.getFall());
                                    intent.putExtra("totalRecycle",price.getCount());
                                    intent.putExtra("selectItem",selectItem);
                                    context.startActivity(intent);

                                }else if (response.getFlag().equals("1")){
                                    Toast.makeText(context, "暂无价格，联系在线客服报价", Toast.LENGTH_SHORT).show();
                                }else if (response.getFlag().equals("2")){
                                    Toast.makeText(context, "所选配置有误", Toast.LENGTH_SHORT).show();
                                }else if (response.getFlag().equals("3")){
                                    Toast.makeText(context, "描述选择不完整", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(String failMsg) {
                                pd.dismiss();
                                Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // The listener is registered before the request starts so that no callback
                        // is lost.
                        request.request();

                    } else {
                        Toast.makeText(context, "抱歉，请核查是否有漏网之鱼", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // Each cell is expected to carry its tag under R.id.tag_flag, which the click handler
        // below reads and splits.
        holder.pggridview.setAdapter(holder.pingGuItemAdapter);
        holder.pggridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This listener only rebinds the list; the selection logic is in the rest of
                // onItemClick.
                view.findViewById(R.id.itemname).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        notifyDataSetChanged();
                    }
                });

                String tag = view.getTag(R.id.tag_flag).toString();
                String[] tagArr = tag.split("##");
                if (CONST_CONF.equals(tagArr[0])) {
                    // Tapping a selected conf option removes its tag and restores the unselected
                    // look.
                    if (conf.contains(tag)) {
                        conf.remove(tag);
                        view.findViewById(R.id.rightpng).setVisibility(View.GONE);
                        view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_grayradius1);
                    } else {
                        if (StringUtil.isBlank(conf)) {
                            // For a single-choice entry, an earlier tag with the same flag and id
                            // is removed first and its cell, found by field 4 in this grid, is
                            // reset; the loop breaks straight after the removal, so the list is
                            // not iterated again once it has changed.
                            if (!CONST_TYPE.equals(tagArr[2])) {
                                for (String tagsub : conf) {

                                    if (tagsub.contains(tagArr[0] + "##" + tagArr[1])) {
                                        conf.remove(tagsub);
                                        parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.rightpng).setVisibility(View.GONE);
                                        parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_grayradius1);
                                        break;
                                    }
                                }
                                // The new tag is added after any replacement, so a single-choice
                                // entry holds at most one tag from this path.
                                conf.add(tag);
                                view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                            } else {
                                conf.add(tag);
                                view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                            }
                        } else {
                            if (!CONST_TYPE.equals(tagArr[2])) {
                                for (String tagsub : conf) {

                                    if (tagsub.contains(tagArr[0] + "##" + tagArr[1])) {
                                        conf.remove(tagsub);
                                        parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.rightpng).setVisibility(View.GONE);
                                        parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_grayradius1);
                                        break;
                                    }
                                }
                                conf.add(tag);
                                view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                            } else {
                                conf.add(tag);
                                view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                            }
                        }

                        // The configuration is checked with the server once conf holds as many
                        // tags as there are conf questions, whichever option was picked first. A
                        // non-"0" flag only shows a toast; the selection is kept.
                        if (conf.size() == totalConf) {
                            // Only field 3 is sent for validation, joined with commas in the order
                            // the tags were added.
                            String confstr = "";
                            for (String confs : conf){
                                if (StringUtil.isBlank(confstr)){
                                    confstr = confstr+confs.split("##")[3];
                                }else {
                                    confstr = confstr+","+confs.split("##")[3];
                                }
                            }

                            String url = "https://api.shop.example/validateProductAttributes?sig=YOUR_SIG";
                            HashMap<String, String> hashMap = new HashMap<String, String>();
                            hashMap.put("goods_id", goods_id);
                            hashMap.put("conf",confstr);
                            final HttpNetRequest request = new HttpNetRequest(context, url, hashMap);
                            final ProgressDialog pd = new ProgressDialog(context);
                            pd.setCancelable(false);
                            pd.setMessage("加载中");
                            pd.show();
                            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                                @Override
                                public void onError(String errorMsg) {
                                    pd.dismiss();
                                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(JSONObject result) {
                                    pd.dismiss();
                                    Gson gson = new Gson();
                                    // Only the flag of the parsed response is used here.
                                    CityResponse response = gson.fromJson(result.toString(), CityResponse.class);
                                    if (!response.getFlag().equals("0")){
                                        Toast.makeText(context, "抱歉，您选择的配置不存在，请重新选择！", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(String failMsg) {
                                    pd.dismiss();
                                    Toast.makeText(context,failMsg,Toast.LENGTH_SHORT).show();
                                }
                            });
                            request.request();
                        }
                    }
                } else {
                    // On the last row a second tap on a selected option removes its tag; on other
                    // rows every tap goes through the add path below.
                    if (listPosition == dataList.size() - 1) {

                        if (desc.contains(tag)) {
                            desc.remove(tag);
                            view.findViewById(R.id.rightpng).setVisibility(View.GONE);
                            view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_grayradius1);
                        } else {
                            if (!CONST_TYPE.equals(tagArr[2])) {
                                for (String tagsub : desc) {

                                    if (tagsub.contains(tagArr[0] + "##" + tagArr[1])) {
                                        desc.remove(tagsub);
                                        parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.rightpng).setVisibility(View.GONE);
                                        parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_grayradius1);
                                        break;
                                    }
                                }
                                desc.add(tag);
                                view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                            } else {
                                desc.add(tag);
                                view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                            }
                        }
                    } else {
                        // Same replacement rule as for conf: a single-choice entry drops its
                        // earlier desc tag and resets that cell before the new tag is added.
                        if (!CONST_TYPE.equals(tagArr[2])) {
                            for (String tagsub : desc) {

                                if (tagsub.contains(tagArr[0] + "##" + tagArr[1])) {
                                    desc.remove(tagsub);
                                    parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.rightpng).setVisibility(View.GONE);
                                    parent.getChildAt(Integer.parseInt(tagsub.split("##")[4])).findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_grayradius1);
                                    break;
                                }
                            }
                            desc.add(tag);
                            view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                        } else {
                            desc.add(tag);
                            view.findViewById(R.id.rightpng).setVisibility(View.VISIBLE);
                            view.findViewById(R.id.itemname).setBackgroundResource(R.drawable.border_redradius);
                        }
                    }
                }

                // Counts tags of type "1" in both lists; paired with total, this gives the share
                // of type-"1" entries answered.
                int finished = 0;
                for (String item : conf) {
                    String type = item.split("##")[2];
                    if (type.equals("1")) {
                        finished++;
                    }
                }
                for (String item : desc) {
                    String type = item.split("##")[2];
                    if (type.equals("1")) {
                        finished++;
                    }
                }

                // With total 3 and finished 2, progress is about 0.667 and the text is "67%",
                // because the format rounds to no decimals.
                double progress = finished / total;
                String progressText = String.format("%1.0f%%", progress * 100);
                progressPercentage.setText(progressText);
                progressTxt = (TextView) ((CountPriceActivity) context).findViewById(R.id.progressTxt);
                progressTxt.setText("评估进度 "+progressText);
                int screenWidth = WindowUtil.screenWidthInPoint(context);

                // The remainder bar takes the unanswered share of the screen width: 360 wide at
                // 0.667 progress gives 119.
                int remainder = (int) (screenWidth * (1 - progress));
                final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) progressRemainder.getLayoutParams();
                // Animates from the bar's current width over 200 ms, so each pick slides the bar
                // rather than jumping.
                ValueAnimator animator = ValueAnimator.ofInt(lp.width, remainder);
                animator.setDuration(200);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        lp.width = (Integer) animation.getAnimatedValue();
                        progressRemainder.setLayoutParams(lp);
                        progressRemainder.requestLayout();
                    }
                });
                animator.start();

                // A small tolerance stands in for an exact float comparison; the button is enabled
                // only when every type-"1" entry has been counted.
                if (1 - progress < 0.001) {
                    bt_topg.setEnabled(true);
                } else {
                    bt_topg.setEnabled(false);
                }
                // Scrolls so that the next row sits 50 pixels below the top of the list.
                pglistview.smoothScrollToPositionFromTop(listPosition+1,50);

                TextView itemname = (TextView) view.findViewById(R.id.itemname);
                // The last row has no slot in strList, so a pick there changes neither the stored
                // answers nor the open row.
                if (listPosition < dataList.size()-1){
                    strList[listPosition] = String.valueOf(itemname.getText());
                    clickPosition = -1;

                    // Stops at the first row without a recorded answer; allSelected is true only
                    // when every row before the last has one.
                    boolean allSelected = true;
                    for (int index = 0; index<dataList.size()-1; index++){
                        if (StringUtil.isValid(strList[index])){
                            allSelected = true;
                        }else {
                            allSelected = false;
                            break;
                        }
                    }

                    // With every earlier row answered, the last row is held open and showPosition
                    // is set to -2 so that no other row opens.
                    if (allSelected){
                        guPosition = dataList.size()-1;
                        showPosition = -2;
                    }else {
                        showPosition = listPosition +1;
                    }

                }
                // Rebinds every row so the new showPosition, guPosition and strList values take
                // effect.
                notifyDataSetChanged();
            }
        });
        return view;
    }

    /**
     * Holds the views of one row; a new holder is filled on every bind and is never attached to
     * the row view.
     */
    static class ViewHolder {
        TextView pgname;
        GridView pggridview;
        PingGuItemAdapter pingGuItemAdapter;
        LinearLayout lineItem;
        TextView selectval;
        TextView modify;
        TextView txtSelectedVal;
    }
}
