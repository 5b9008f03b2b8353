/*
 * Shows the "More" list with two entries, an app update check and an About screen, built from
 * matching icon and label arrays. initView sets the header, attaches MoreMenuAdapter and registers
 * the fragment as the item-click listener. onItemClick then chooses the action from the icon of
 * the clicked row.
 */
package com.lorritra.mobilephone.wxdew.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorritra.library.application.MyDialog;
import com.lorritra.library.utility.NetworkHelper;
import com.lorritra.mobilephone.wxdew.R;
import com.lorritra.mobilephone.wxdew.support.adapter.MoreMenuAdapter;
import com.lorritra.mobilephone.wxdew.support.common.APKUpdate;
import com.lorritra.mobilephone.wxdew.view.AppBaseFragment;
import com.lorritra.mobilephone.wxdew.view.activity.AboutActivity;

public class MoreFragment extends AppBaseFragment implements AdapterView.OnItemClickListener {
    private ListView lvMore;
    private int[] images;
    private String[] texts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = setLayout(inflater, container, R.layout.activity_more);

        return v;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(LayoutInflater inflater, View v) {
        setHeader(inflater, v, getStringById(R.string.activity_hader_more), false, 0, null);

        // Icons and labels are ordered alike, and onItemClick later uses this icon array to pick
        // the action.
        images = new int[]{
                R.drawable.ic_update,
                R.drawable.ic_phone
        };

        texts = new String[]{
                getStringById(R.string.more_menu_item_update),
                getStringById(R.string.more_menu_item_about)
        };

        lvMore = listViewInit(v, R.id.lvMore);
        lvMore.setAdapter(new MoreMenuAdapter(getActivity(),
                R.layout.activity_more_menu_item,
                new int[]{R.id.ivMoreItem, R.id.tvMoreItem},
                images,
                texts
        ));
        lvMore.setOnItemClickListener(this);
    }

    @Override
    protected void setListener() {
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // The action is chosen by the icon resource at the clicked position, not by the position
        // itself, so reordering both arrays together keeps each row tied to its action.
        switch (images[position]) {
            case R.drawable.ic_phone:
                this.openActivity(getActivity(), AboutActivity.class);
                break;
            case R.drawable.ic_update:
                // The update check runs only when NetworkHelper returns 2. Any other result shows
                // the network_disconnect toast instead and starts no check.
                if (NetworkHelper.isNetworkAvailable(getActivity()) == 2) {
                    // 检测APK更新
                    APKUpdate.checkAPKVersion(getActivity(), true);
                } else {
                    MyDialog.showToast(getActivity(), getStringById(R.string.network_disconnect));
                }
                break;
            default:
                break;
        }
    }
}
