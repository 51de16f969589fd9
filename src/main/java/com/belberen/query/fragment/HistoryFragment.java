/*
 * Shows the saved history records in a list, or a default page in place of the list when there are
 * none. initViews inflates the layout, loads the records through ManagerSQ and calls initView,
 * which binds the adapter and the row and edit listeners. onResume reloads the records on each
 * return. The fragment and its inner adapter share mList and drawerOpen. Tapping a row sends that
 * record's fields to the host activity through mListener. The edit button slides the rows 200
 * pixels left or back to show each row's delete button, which removes that record from both mList
 * and the database.
 */
package com.belberen.query.fragment;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belberen.query.R;
import com.belberen.query.base.BaseFragment;
import com.belberen.query.entity.UserData;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.Strings;

import java.util.List;

public class HistoryFragment extends BaseFragment {
    /**
     * Hold the fields of the row that was tapped last, copied just before they are passed to
     * mListener.
     */
    private String shipperName, logistCode, goods;
    /**
     * Image index taken from UserData.getImage() for the tapped row. The adapter has its own
     * Integer field of the same name, which it reads in getView.
     */
    private int mPosition;
    /**
     * The adapter reads this field directly in getCount and getView, so replacing it, as onResume
     * does, only shows up on screen after notifyDataSetChanged.
     */
    private  List<UserData> mList;
    private View view;
    private ListView mListView;
    public OnHistoryFragmentInteractionListener mListener;
    private LinearLayout mDefaultPage;
    private ManagerSQ managerSQ;
    private RelativeLayout mContent;
    private Button mDelete;//删除按钮抽屉效果
    private ImageView mEdit;//编辑按钮
    /**
     * Besides tracking the edit button, getView reads this flag so that rows bound after a toggle
     * get the same offset of -200 or 0.
     */
    private boolean drawerOpen = false;//用来判断 抽屉是否被打开
    /**
     * Scratch reference reused for each attached row inside setAnimation, together with mDelete
     * and mContent.
     */
    private View childAt;
    /**
     * 判断历史纪录页中的历史纪录有无，如果没有这隐藏列表并显示默认页面
     */
    public void setDefaultView(boolean state) {
        //如果认为true  则显示List  隐藏默认页面
        if (state) {
            // Hiding with INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            mListView.setVisibility(View.VISIBLE);
            mDefaultPage.setVisibility(View.INVISIBLE);
            //如果为false 则显示默认页面 隐藏列表
        } else {
            mListView.setVisibility(View.INVISIBLE);
            mDefaultPage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View initViews() {
        view = View.inflate(mActivity, R.layout.history_fragment, null);
        mDefaultPage = view.findViewById(R.id.ll_history_default);
        mEdit = view.findViewById(R.id.iv_edit);
        mListView = view.findViewById(R.id.lv_history);
        // onResume reuses this instance, so it has to exist before onResume runs.
        managerSQ = new ManagerSQ(getActivity());
        mList = managerSQ.query();
        // With no stored records, size() is 0 and the default page is shown in place of the list.
        if (mList.size() > 0 && mList != null) {
            setDefaultView(true);
        } else {
            setDefaultView(false);
        }

        // Runs after mList is loaded because the adapter set in initView reads mList as soon as
        // the list view lays out.
        initView();

        return view;
    }

    /**
     * 显示历史纪录页
     */
    public void initView() {
        mListView.setAdapter(new MyListViewAdapter());
        /**
         * 为listItem设置条目监听
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows map one-to-one onto mList, so the clicked position indexes the record
                // directly.
                UserData userData = mList.get(position);
                shipperName = userData.getName();
                logistCode = userData.getCode();
                mPosition = userData.getImage();
                goods = userData.getGoods();
                mListener.onHistoryInteraction(shipperName, logistCode, goods, mPosition);
                if (mList.size() > 0 && mList != null) {
                    setDefaultView(true);
                } else {
                    setDefaultView(false);
                }
            }
        });

        /**
         * 为mEdit按钮设置监听器  并在监听器中结合动画效果实现 当点击编辑按钮时历史纪录动态效果
         */
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle targets an absolute offset. For example, a first tap animates the
                // rows from 0 to -200, and the next tap animates them from -200 back to 0.
                if (drawerOpen) { //true时关闭抽屉
                    setAnimation(0);
                    drawerOpen = false;
                    mEdit.setSelected(false);
                } else {
                    setAnimation(-200);
                    mEdit.setSelected(true);
                    drawerOpen = true;
                }
            }
        });
    }

    /**
     * 该方法结合动画方法实现抽屉效果
     */
    public void setAnimation(float translationX) {
        // Only rows currently attached to the ListView are animated; getView gives rows bound later
        // the offset that drawerOpen stands for.
        for (int i = mListView.getChildCount() - 1; i >= 0; i--) {
            childAt = mListView.getChildAt(i);
            mDelete = childAt.findViewById(R.id.btn_delete);
            mContent = childAt.findViewById(R.id.rl_history);
            // ObjectAnimator.ofFloat with one value animates from the view's current translationX
            // to the target. The content and the delete button get the same target so that they
            // move together.
            ObjectAnimator mAnimationContent = ObjectAnimator.ofFloat(mContent, "translationX", translationX);
            mAnimationContent.start();
            ObjectAnimator mAnimationDelete = ObjectAnimator.ofFloat(mDelete, "translationX", translationX);
            mAnimationDelete.start();
        }
    }

    /**
     * 当activity和fragment关联绑定时调用
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, mListener keeps its previous value.
        if (context instanceof OnHistoryFragmentInteractionListener) {
            mListener = (OnHistoryFragmentInteractionListener) context;
        }
    }

    /**
     * 回调函数查询数据库信息  如果数据库中有数据则显示List  的历史纪录  否则显示默认页面
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list on every resume and tells the list view that its adapter's data changed.
        mList = managerSQ.query();
        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
        if (mList.size() > 0 && mList != null) {
            setDefaultView(true);
        } else {
            setDefaultView(false);
        }
    }

    /**
     * 当fragment和activity取消绑定时调用
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference stops the fragment from holding on to the detached activity.
        mListener = null;
    }

    /**
     * 页面交互接口 作用是回调函数  当HistroyFragment中有关于点击ListViewItem事件时  通过该接口中的监听器回调在activity中
     */
    public interface OnHistoryFragmentInteractionListener {
        void onHistoryInteraction(String shipperName, String logistCode, String goods, int mPosition);
    }

    /**
     * 历史纪录页面适配器
     */
    class MyListViewAdapter extends BaseAdapter {
        public String name;
        public String code;
        /**
         * An Integer, so a record without an image index can be null and fall back to a default
         * icon in getView.
         */
        public Integer mPosition;
        public String goods;
        public String result;

        /**
         * 告诉调用者  我要显示多少条
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the record, so callers look the record up in mList
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 返回显示在屏幕上的任何view对象
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A row is inflated only when there is no recycled view. Its ViewHolder is stored as
            // the view's tag so later binds skip the findViewById calls.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.hitory_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserData userData = mList.get(position);
            name = userData.getName();
            code = userData.getCode();
            mPosition = userData.getImage();
            goods = userData.getGoods();
            result = userData.getResult();
            viewHolder.tv_name.setText(name);
            viewHolder.tv_code.setText(code);
            // A non-null index picks an icon from Strings.EXPRESS_IMAGE. A null index uses the
            // show13 mipmap.
            if (mPosition != null) {
                viewHolder.iv_head.setImageResource(Strings.EXPRESS_IMAGE[mPosition]);
            } else {
                viewHolder.iv_head.setImageResource(R.mipmap.show13);
            }
            viewHolder.tv_reault.setText(result);
            viewHolder.tv_goods.setText(goods);
            // A recycled row can still carry the offset from its last use, so each bind sets it
            // again from drawerOpen.
            viewHolder.rl_history.setTranslationX(drawerOpen ? -200 : 0);
            viewHolder.btn_delete.setTranslationX(drawerOpen ? -200 : 0);

            /**
             * 为历史纪录页中的删除按钮设置点击事件删除
             */
            viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is removed from memory and then deleted from the database by its
                    // code. notifyDataSetChanged redraws from the shorter list. For example,
                    // deleting one of three rows makes getCount return 2.
                    mList.remove(position);
                    ManagerSQ managerSQ = new ManagerSQ(getActivity());
                    managerSQ.delete(userData.getCode());
                    notifyDataSetChanged();
                    if (mList.size() > 0 && mList != null) {
                        setDefaultView(true);
                    } else {
                        setDefaultView(false);
                    }
                }
            });
            //返回在页面显示的item条目
            return convertView;
        }

        /**
         * Caches the child views of one inflated row so that getView can bind them without
         * searching the layout again.
         */
        class ViewHolder {
            public View rootView;
            public ImageView iv_head;
            public TextView tv_name;
            public ImageView show11;
            public TextView tv_code;
            public TextView tv_reault;
            public TextView tv_goods;
            public RelativeLayout rl_history;
            public Button btn_delete;
            public LinearLayout ll_history;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.iv_head = rootView.findViewById(R.id.iv_head);
                this.tv_name = rootView.findViewById(R.id.tv_name);
                this.show11 = rootView.findViewById(R.id.show11);
                this.tv_code = rootView.findViewById(R.id.tv_code);
                this.tv_reault = rootView.findViewById(R.id.tv_reault);
                this.tv_goods = rootView.findViewById(R.id.tv_goods);
                this.rl_history = rootView.findViewById(R.id.rl_history);
                this.btn_delete = rootView.findViewById(R.id.btn_delete);
                this.ll_history = rootView.findViewById(R.id.ll_history);

            }
        }


    }
}
