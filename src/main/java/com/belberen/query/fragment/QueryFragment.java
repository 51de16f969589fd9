/*
 * Collects a courier company name, a tracking number and an optional goods label, checks them, and
 * passes them to the host activity through a listener callback. initViews inflates the layout, and
 * initView wires the views together. The company field autocompletes from names read from the
 * local database. Each of the three inputs gets a text watcher and a focus listener that show or
 * hide its clear control. A camera icon opens a scanner activity after a camera permission check,
 * and onActivityResult writes the scanned text into the tracking number field. The query button
 * checks the network, the two required fields and the company's presence in the database before it
 * calls the listener.
 */
package com.belberen.query.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belberen.query.MainActivity;
import com.belberen.query.R;
import com.belberen.query.base.BaseFragment;
import com.belberen.query.entity.ExpressData;
import com.belberen.query.manager.IManagerSQ;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.isNet;
import com.belberen.query.zxing.android.CaptureActivity;

import java.util.List;

public class QueryFragment extends BaseFragment implements View.OnClickListener {
    public AutoCompleteTextView mShipperName;
    public EditText mlogistCode;
    public OnQueryFragmentInteractionListener mListener;
    /**
     * Public and never assigned in this class; whatever value it holds is forwarded unchanged as
     * the position argument of onFragmentInteraction.
     */
    public int mPosition;
    private EditText mGoods;
    private String logistCode;
    private String shipperName;
    private String goods;
    /**
     * Filled by getShippName in the same order as names, so suggestion source index i corresponds
     * to expressList.get(i).
     */
    private List<ExpressData> expressList;
    private String[] names;
    private ArrayAdapter adapter;
    /**
     * Extra key that onActivityResult reads from the scanner's result Intent.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";

    private Button queryButton;
    private View view;
    private ImageView imageClear;
    private TextView textClear;
    private ImageView scanner;
    private ImageView mCheck;
    private ImageView clearName;
    private ImageView clearCode;

    @Override
    public View initViews() {
        // Inflated with a null parent and kept in the view field before initView looks up the
        // child views.
        view = View.inflate(mActivity, R.layout.query_fragment, null);
        initView(view);
        return view;
    }

    /*初始化视图*/
    private void initView(View view) {
        mShipperName = view.findViewById(R.id.et_shapping_name);
        imageClear = view.findViewById(R.id.iv_clear);
        textClear = view.findViewById(R.id.tv_clear);
        clearName = view.findViewById(R.id.iv_clear_name);
        clearCode = view.findViewById(R.id.iv_clear_code);
        // names must be loaded before the adapter is built, since the ArrayAdapter is created over
        // this array; an empty database gives an empty array and no suggestions.
        names = getShippName();
        mShipperName.setThreshold(1);//输入1个字符，就会出现自动填充
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names);
        mShipperName.setAdapter(adapter);
        //获取物流单号
        mlogistCode = view.findViewById(R.id.et_logistCode);
        //扫描二维码
        scanner = view.findViewById(R.id.iv_camera);
        //查询按钮
        queryButton = view.findViewById(R.id.btn_login);
        //查看快递公司
        mCheck = view.findViewById(R.id.iv_check_express);
        /*物品名称*/
        mGoods = view.findViewById(R.id.et_goods);
        // Only the goods field passes a TextView, so its icon and text label swap places; the
        // other two fields pass null and only toggle their icon between VISIBLE and INVISIBLE.
        setAddTextChangedListener(mGoods, imageClear, textClear);
        setAddTextChangedListener(mShipperName, clearName, null);
        setAddTextChangedListener(mlogistCode, clearCode, null);
        // Focus listeners complement the text watchers: the watchers react to edits, and these
        // react when a field gains or loses focus.
        setOnFocusChangeListener(mGoods, imageClear, textClear);
        setOnFocusChangeListener(mShipperName, clearName, null);
        setOnFocusChangeListener(mlogistCode, clearCode, null);
        //查询点击事件
        queryButton.setOnClickListener(this);
        //扫描二维码
        scanner.setOnClickListener(this);
        //查看快递公司点击事件
        mCheck.setOnClickListener(this);
        //清除输入框点击事件
        imageClear.setOnClickListener(this);
        clearName.setOnClickListener(this);
        clearCode.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mListener is set only when the host implements the callback interface; otherwise it
        // stays null.
        if (context instanceof OnQueryFragmentInteractionListener) {
            mListener = (OnQueryFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    /*activity与fragment的回调接口*/
    public interface OnQueryFragmentInteractionListener {
        /**
         * Receives the trimmed company name, the trimmed tracking number, the trimmed goods text
         * and mPosition, in that order.
         */
        void onFragmentInteraction(String shipperName, String logistCode, String goods, int position);
    }

    /*给输入框添加监听*/
    public void setAddTextChangedListener(final EditText view, final ImageView imageView, final TextView textView) {
        /*按键的时候回调*/
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the raw length, so a field holding only " " shows its clear icon here,
                // while the focus listener trims first and would hide it. Example: typing "a" into
                // goods shows imageClear and hides textClear; deleting back to "" reverses this.
                if (s.length() > 0) {
                    if (textView != null) {
                        setViewVisibility(imageView, textView);
                    } else {
                        imageView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (textView != null) {
                        setViewVisibility(textView, imageView);
                    } else {
                        imageView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /*给输入框添加焦点监听*/
    public void setOnFocusChangeListener(final EditText view, final ImageView imageView, final TextView textView) {
        // setOnFocusChangeListener holds one listener per view, so calling this again for the same
        // field replaces the earlier one.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimmed, so whitespace-only text counts as empty when focus changes.
                String goods = view.getText().toString().trim();
                if (hasFocus) {
                    if (goods.length() > 0) {
                        if (textView != null) {
                            setViewVisibility(imageView, textView);
                        } else {
                            imageView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (textView != null) {
                            setViewVisibility(textView, imageView);
                        } else {
                            imageView.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    if (textView != null) {
                        setViewVisibility(textView, imageView);
                    }
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /*设置控件的可视状态*/
    public void setViewVisibility(View visibleView, View hiddenView) {
        // Shows the first view and hides the second; callers swap the argument order to reverse
        // the pair.
        visibleView.setVisibility(View.VISIBLE);
        hiddenView.setVisibility(View.INVISIBLE);
    }

    /*获取数据库中所有的快递公司名称*/
    public String[] getShippName() {
        // Opens a new ManagerSQ on each call and builds a name array sized to the full list of
        // express records.
        IManagerSQ managerSQ = new ManagerSQ(getActivity());
        this.expressList = managerSQ.expressAll();
        String[] names = new String[expressList.size()];
        for (int i = 0; i < expressList.size(); i++) {
            names[i] = expressList.get(i).getName();
        }
        return names;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; textClear has no click listener, so only the six registered views
        // reach this switch.
        switch (v.getId()) {
            //扫描二维码
            case R.id.iv_camera:
                //检查是否已有摄像头权限，已有则直接打开扫描界面
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //没有权限时，若需要向用户解释则弹出对话框，否则直接申请权限
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                        //用户之前拒绝过，弹出对话框说明原因
                        new AlertDialog.Builder(getActivity()).setTitle("请求授权").setIcon(R.mipmap.ic_launcher)
                                .setMessage("【快递之家】即将使用摄像头扫描二维码，需要您的授权")
                                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        //引导用户至设置页手动授权
                                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        // The "package:" URI names this app so the settings screen
                                        // opens on its details page.
                                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                                        startActivity(intent);
                                    }
                                }).setNegativeButton("取消", null).create().show();
                    } else {
                        //申请摄像头权限
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 2);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;
            //清空mShipperName
            case R.id.iv_clear_name:
                // Clearing the text fires the text watcher, which hides the matching clear icon.
                mShipperName.setText(null);
                break;
            //清空mlogistCode
            case R.id.iv_clear_code:
                mlogistCode.setText(null);
                break;
            //清空goods
            case R.id.iv_clear:
                mGoods.setText(null);
                break;
            //开启左滑动的快递列表
            case R.id.iv_check_express:
                // The cast requires the host to be MainActivity. The soft keyboard is closed
                // before the side menu is toggled.
                MainActivity mainActivity = (MainActivity) getActivity();
                isNet.closeSoftInput(getActivity());
                mainActivity.getSliMenu().toggle();//切换侧滑菜单的开关状态
                break;
            //查询事件
            case R.id.btn_login:
                //判断是否有网络
                boolean networkAvailable = isNet.isNetworkAvailable(getActivity());
                if (!networkAvailable) {
                    Toast.makeText(getActivity(), "当前网络不可用", Toast.LENGTH_SHORT).show();
                    break;
                }
                shipperName = mShipperName.getText().toString().trim();
                logistCode = mlogistCode.getText().toString().trim();
                goods = mGoods.getText().toString().trim();
                if (TextUtils.isEmpty(logistCode)) {
                    Toast.makeText(getContext(), "请输入快递单号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(shipperName)) {
                    Toast.makeText(getContext(), "请选择对应的快递公司", Toast.LENGTH_SHORT).show();
                    break;
                }
                IManagerSQ managerSQ = new ManagerSQ(getActivity());
                // A null result means the typed name matched no stored company, so free text
                // outside the suggestion list is rejected here.
                ExpressData expressData = managerSQ.expressQuery(this.shipperName);
                if (expressData == null) {
                    Toast.makeText(getActivity(), "输入公司名称有误，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    mListener.onFragmentInteraction(shipperName, logistCode, goods, mPosition);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; a cancelled scan leaves the field
        // unchanged. Setting the text also fires the watcher that shows clearCode.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String content = data.getStringExtra(DECODED_CONTENT_KEY);
                mlogistCode.setText(content);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toast appears each time the fragment returns while offline.
        boolean networkAvailable = isNet.isNetworkAvailable(getActivity());
        if (!networkAvailable) {
            Toast.makeText(getActivity(), "网络连接失败", Toast.LENGTH_SHORT).show();
        }
    }
}
