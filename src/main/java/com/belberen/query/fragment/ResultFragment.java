/*
 * Fetches the tracking history of one shipment on a background thread, shows it as a list with the
 * newest entry first, and stores the latest station in the local database. newInstance packs the
 * company name, tracking number, goods and image position into arguments. onCreate reads them and
 * immediately starts requestNET. The worker thread looks up the company code, calls
 * getOrderTracesByJson, and posts either the JSON or an error code to a Handler. On success the
 * Handler calls parser, which fills list, binds MyAdapter and inserts a UserData record through
 * the managerSQ that requestNET created. The refresh button reruns requestNET.
 */
package com.belberen.query.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belberen.query.MainActivity;
import com.belberen.query.R;
import com.belberen.query.entity.ExpressData;
import com.belberen.query.entity.UserData;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.KdniaoTrackQueryAPI;
import com.belberen.query.util.Strings;
import com.belberen.query.util.isNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultFragment extends Fragment implements View.OnClickListener {
    /**
     * ARG_PARAM1 carries the company name and ARG_PARAM2 the tracking number; goods and position
     * use literal keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String shipperName;
    private String logistCode;
    private TextView tv_shipperName;
    private TextView tv_logistCode;
    private ImageView iv_back;
    private ListView lv_result;
    private ExpressData expressData;
    private String mResultJsonString;
    private String mGoods;
    /**
     * Index into Strings.EXPRESS_IMAGE for the company icon; it is also stored as the UserData
     * image value.
     */
    private Integer position;
    private View view;
    private ImageView head;
    /**
     * Assigned inside requestNET's worker thread and later used by parser to save the result.
     */
    public ManagerSQ managerSQ;
    private String result;
    /**
     * Rebuilt by each parse with the newest trace at index 0; MyAdapter reads from it directly.
     */
    private List<Map<String, String>> list;
    private JSONObject jsonObject;
    private RelativeLayout listTab;
    private TextView tracking;
    private View line;
    private LinearLayout defaultLayout;
    private Button refresh;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; data comes
     * only through the arguments Bundle.
     */
    public ResultFragment() {
    }

    public static ResultFragment newInstance(String param1, String param2, String goods, int position) {
        ResultFragment fragment = new ResultFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString("goods", goods);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            shipperName = getArguments().getString(ARG_PARAM1);
            logistCode = getArguments().getString(ARG_PARAM2);
            mGoods = getArguments().getString("goods");
            position = getArguments().getInt("position");
        }
        // The fetch starts here, in parallel with view creation, because the thread needs only
        // shipperName and logistCode.
        requestNET();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //网络请求之前隐藏结果列表
        view = inflater.inflate(R.layout.query_result, container, false);
        tracking = view.findViewById(R.id.tv_tracking);
        line = view.findViewById(R.id.line);
        listTab = view.findViewById(R.id.ll_list_tab);
        defaultLayout = view.findViewById(R.id.ll_default);
        refresh = view.findViewById(R.id.btn_frush);
        // Each tap starts a new worker thread and repeats the full lookup and request.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestNET();
            }
        });
        // INVISIBLE keeps the layout space reserved; the default layout stays up until a non-empty
        // parse switches the views.
        setViewVisibility(false);//初始化的时候，相关的布局都为（INVISIBLE）
        return view;
    }

    /*当网络请求到数据的时候相关的UI试图需要显示,反之需要显示默认的布局*/
    public void setViewVisibility(boolean b) {
        if (b) {
            tracking.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            listTab.setVisibility(View.VISIBLE);
            defaultLayout.setVisibility(View.INVISIBLE);
        } else {
            tracking.setVisibility(View.INVISIBLE);
            line.setVisibility(View.INVISIBLE);
            listTab.setVisibility(View.INVISIBLE);
            defaultLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has assigned view, so the lookups in initView find the inflated
        // children.
        initView(view);
    }

    /*初始化视图*/
    private void initView(View view) {
        tv_shipperName = view.findViewById(R.id.tv_shipperName);
        tv_logistCode = view.findViewById(R.id.tv_logistCode);
        iv_back = view.findViewById(R.id.iv_back);
        lv_result = view.findViewById(R.id.lv_result);
        head = view.findViewById(R.id.iv_item_expressimage);
        tv_shipperName.setText(shipperName);
        tv_logistCode.setText(logistCode);
        // position must be a valid index into EXPRESS_IMAGE; a value outside its bounds throws
        // ArrayIndexOutOfBoundsException.
        head.setImageResource(Strings.EXPRESS_IMAGE[position]);
        iv_back.setOnClickListener(this);
        // This check only shows a toast and the default layout; a fetch already started in
        // onCreate keeps running.
        boolean info = isNet.isConnected(getActivity());
        if (!info) {
            Toast.makeText(getActivity(), "网络连接不可用", Toast.LENGTH_SHORT).show();
            setViewVisibility(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Starts MainActivity through a new Intent rather than popping this fragment.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * handleMessage runs there, not on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A reply that comes after the fragment has left its activity is dropped.
            if (!isAdded()) {
                return;
            }
            // Codes posted by requestNET: 1 carries the JSON in obj, 2 means the API call threw,
            // and 3 means no network was found.
            switch (msg.what) {
                case 1:
                    mResultJsonString = (String) msg.obj;
                    parser(mResultJsonString);
                    break;
                case 2:
                    Toast.makeText(getActivity(), "网络好像有问题", Toast.LENGTH_SHORT).show();
                    setViewVisibility(false);
                    break;
                case 3:
                    Toast.makeText(getActivity(), "网络好像有问题", Toast.LENGTH_SHORT).show();
                    setViewVisibility(false);
                    break;
                default:
                    Toast.makeText(getActivity(), "网络好像有问题", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Walks Traces from the last element to the first, so the last array entry becomes row 0.
     * Example: Traces [A, B, C] gives list [C, B, A], and C is shown highlighted and saved as the
     * result.
     */
    public void parser(String jsonString) {
        list = new ArrayList<>();
        try {
            jsonObject = new JSONObject(jsonString);
            // getJSONArray throws JSONException when "Traces" is missing or is not an array; the
            // catch shows a toast and leaves the current layout as it is.
            JSONArray array = jsonObject.getJSONArray("Traces");
            for (int i = array.length() - 1; i >= 0; i--) {
                Map<String, String> map = new HashMap<>();
                JSONObject json = array.getJSONObject(i);
                String mAcceptTime = json.getString("AcceptTime");
                String mAcceptStation = json.getString("AcceptStation");
                map.put("AcceptTime", mAcceptTime);
                map.put("AcceptStation", mAcceptStation);
                list.add(map);
            }
            // An empty Traces array leaves the default layout visible and saves nothing.
            if (list == null || list.isEmpty()) {
                //list为空表示不能查询此单号
                setViewVisibility(false);
            } else {
                Map<String, String> map = list.get(0);
                setViewVisibility(true);
                // A new adapter is bound on each successful parse, so a refresh replaces the rows.
                lv_result.setAdapter(new MyAdapter());
                // A HashMap's entries have no fixed order, so the result is read by its key: the
                // latest station.
                result = map.get("AcceptStation");
                // Runs on every non-empty parse, refreshes included, storing the entered fields
                // with the latest station as the result.
                UserData userData = new UserData();
                userData.setName(shipperName);
                userData.setCode(logistCode);
                userData.setGoods(mGoods);
                userData.setImage(position);
                userData.setResult(result);
                managerSQ.addInsert(userData);
            }
        } catch (JSONException e) {
            Toast.makeText(getActivity(), "亲，网络出现问题了，点击刷新试试", Toast.LENGTH_SHORT).show();
        }
    }

    /*网络请求*/
    public void requestNET() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Both the database lookup and the network call run off the UI thread; only
                // messages go back through the Handler.
                managerSQ = new ManagerSQ(getActivity());
                expressData = managerSQ.expressQuery(shipperName);
                if (isNet.isNetworkAvailable(getActivity())) {
                    // The company code from the database record, paired with the tracking number,
                    // is what the API query receives.
                    String mShipperCode = expressData.getCode();
                    KdniaoTrackQueryAPI api = new KdniaoTrackQueryAPI();
                    try {
                        mResultJsonString = api.getOrderTracesByJson(mShipperCode, logistCode);
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = mResultJsonString;
                        handler.sendMessage(message);
                    } catch (Exception e) {
                        Message message = handler.obtainMessage();
                        message.what = 2;
                        handler.sendMessage(message);
                    }
                } else {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Binds list to result_item rows, reusing recycled rows through ViewHolder tags.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index rather than the trace map; rows read their data from list
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.result_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Row 0 is the newest trace: red text, a selected shape, and a left padding of 26
            // instead of 30, in pixels. Every other row resets these values, since recycled views
            // keep their previous styling.
            if (position == 0) {
                viewHolder.tv_AcceptStation.setTextColor(Color.RED);
                viewHolder.tv_AcceptTime.setTextColor(Color.RED);
                viewHolder.iv_shape.setSelected(true);
                viewHolder.iv_shape.setPadding(26, 30, 30, 0);
            } else {
                viewHolder.tv_AcceptStation.setTextColor(getResources().getColor(R.color.gray_text));
                viewHolder.tv_AcceptTime.setTextColor(getResources().getColor(R.color.gray));
                viewHolder.iv_shape.setSelected(false);
                viewHolder.iv_shape.setPadding(30, 30, 30, 0);
            }
            viewHolder.tv_AcceptStation.setText(list.get(position).get("AcceptStation"));
            viewHolder.tv_AcceptTime.setText(list.get(position).get("AcceptTime"));
            return convertView;
        }

        /**
         * Caches the three child views so getView avoids repeated findViewById calls on reused
         * rows.
         */
        class ViewHolder {
            public View rootView;
            public ImageView iv_shape;
            public TextView tv_AcceptTime;
            public TextView tv_AcceptStation;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.iv_shape = rootView.findViewById(R.id.iv_shape);
                this.tv_AcceptTime = rootView.findViewById(R.id.tv_AcceptTime);
                this.tv_AcceptStation = rootView.findViewById(R.id.tv_AcceptStation);
            }
        }
    }
}
