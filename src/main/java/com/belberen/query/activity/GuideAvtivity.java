/*
 * Shows a first-run guide: a ViewPager of four full-screen images, a row of grey dots with a red
 * dot that slides in step with paging, and a start button visible only on the last page. Pressing
 * start sets the "config" preference, opens MainActivity and finishes this screen. A background
 * thread parses the raw expresscode resource into name/code pairs and stores each pair through
 * ManagerSQ. The dot spacing mPointWidth is measured once after layout and read by
 * GuidePageListener while the pages scroll.
 */
package com.belberen.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belberen.query.MainActivity;
import com.belberen.query.R;
import com.belberen.query.entity.ExpressData;
import com.belberen.query.manager.IManagerSQ;
import com.belberen.query.manager.ManagerSQ;
import com.belberen.query.util.MyGuidePageAdapter;
import com.belberen.query.util.PaserXLS;
import com.belberen.query.util.PrefUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GuideAvtivity extends AppCompatActivity {

    private ViewPager vp_guide ;
    private Button btn_start ;
    private LinearLayout ll_shape;
    /**
     * Array order is page order, and the array length also sets the number of dots and which page
     * shows the start button.
     */
    private  int image[] = new int[]{
            R.mipmap.guide1,
            R.mipmap.guide2,
            R.mipmap.guide3,
            R.mipmap.start1,
    }; // 图片数组
    private List<ImageView> list ;     // 设置ViewPager的 view 集合
    /**
     * Stays 0 until the first layout pass, and until then the red dot does not move.
     */
    private int mPointWidth;        // 小圆点间距
    private View view_point_red;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        addImage();
        vp_guide.setAdapter(new MyGuidePageAdapter(list ,GuideAvtivity.this));
        vp_guide.setOnPageChangeListener(new GuidePageListener());
    }

    private void initView() {
        vp_guide = findViewById(R.id.vp_guide);
        btn_start = findViewById(R.id.btn_start);
        ll_shape = findViewById(R.id.ll_shape);
        view_point_red = findViewById(R.id.view_point_red);
        final Intent intent = new Intent(GuideAvtivity.this,MainActivity.class);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before leaving so that StartPageActivity sends later launches
                // straight to MainActivity.
                PrefUtil.setBoolean(GuideAvtivity.this, "config",true);
                startActivity(intent);
                // The import runs off the main thread and keeps going after finish() below. It
                // makes one ExpressData per map entry, with the key as name and the value as code.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        IManagerSQ managerSQ = new ManagerSQ(GuideAvtivity.this);
                        InputStream inputStream = getResources().openRawResource(R.raw.expresscode);
                        // Because the result is a Map, each name appears at most once, so a
                        // repeated name in the sheet yields a single entry.
                        Map<String ,String> expressData = PaserXLS.addExpressData(inputStream);
                        Set<Map.Entry<String ,String>> entries = expressData.entrySet();
                        for (Map.Entry<String ,String > entry : entries) {
                            ExpressData express = new ExpressData();
                            String name = entry.getKey();
                            String code = entry.getValue();
                            express.setCode(code);
                            express.setName(name);
                            managerSQ.addExpressData(express);
                        }
                    }
                }.start();
                finish();
            }
        });
    }
    public void addImage(){
        list = new ArrayList<ImageView>();
        // One ImageView per image, with the image set as its background.
        for (int i = 0; i<image.length;i++){
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(image[i]);
            list.add(imageView);
        }

        // 引导页的向导小圆点
        for (int i = 0; i<image.length;i++){
            View view = new View(this);
            view.setBackgroundResource(R.drawable.guide_shap_gray);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20,20);
            if (i > 0)
                params.leftMargin = 20;
            view.setLayoutParams(params);
            ll_shape.addView(view);
        }
        //计算移动距离
        ll_shape.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除监听事件
                ll_shape.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // With the sizes above: second dot left 40 minus first dot left 0 gives 40.
                mPointWidth = ll_shape.getChildAt(1).getLeft() - ll_shape.getChildAt(0).getLeft();
            }
        });
    }
    class GuidePageListener implements ViewPager.OnPageChangeListener{

        /**
         * Casts the red dot's params to RelativeLayout.LayoutParams, so its parent must be a
         * RelativeLayout.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // 获取当前红点的布局参数
            RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams)view_point_red.getLayoutParams();
            //根据页面滑动的比例计算红点的左边距
            int leftMargin = (int)(position * mPointWidth + positionOffset  * mPointWidth);
            par.leftMargin = leftMargin;
            view_point_red.setLayoutParams(par);
        }

        @Override
        public void onPageSelected(int position) {
            // With four images only index 3 shows the button, and swiping back hides it again.
            if (position == image.length - 1) {
                btn_start.setVisibility(View.VISIBLE);
            }else{
                btn_start.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
