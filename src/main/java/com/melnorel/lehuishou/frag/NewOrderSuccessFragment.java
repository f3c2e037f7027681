/*
 * Shows the screen after an order is placed, with one button that returns home and one that opens
 * an order list. The order-list button picks its screen by whether a user token exists. The home
 * button reuses an existing MainActivity in the task by clearing the activities above it.
 */
package com.melnorel.lehuishou.frag;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melnorel.lehuishou.MainActivity;
import com.melnorel.lehuishou.R;
import com.melnorel.lehuishou.ui.MyOrderActivity;
import com.melnorel.lehuishou.ui.OrderCenter;
import com.melnorel.lehuishou.util.UserUtil;

public class NewOrderSuccessFragment extends Fragment {



    private Button goHomeButton;
    private Button goUserCenterButton;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_new_order_success, container, false);
        goHomeButton = (Button) view.findViewById(R.id.goHomeButton);
        goUserCenterButton = (Button) view.findViewById(R.id.goUserCenterButton);

        goUserCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Being logged in is judged only by a non-null token. With no token, the user goes
                // to OrderCenter, and otherwise to MyOrderActivity.
                Boolean logined = UserUtil.getInstance().getToken()!= null;
                if (!logined){
                    Intent intent = new Intent(getActivity(), OrderCenter.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(intent);
                }

            }
        });
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // If MainActivity is already in the task, the activities above it are finished, so
                // pressing back does not return into the order flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        return view;
    }
}
