/*
 * Splash screen that plays a one-second rotate, fade-in and scale-up on the root layout, then
 * routes the user onward. First launches go to GuideAvtivity and later ones go to MainActivity,
 * depending on the "config" preference that the guide's start button sets. The splash then
 * finishes itself so Back does not return to it.
 */
package com.belberen.query.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.belberen.query.MainActivity;
import com.belberen.query.R;
import com.belberen.query.util.PrefUtil;

public class StartPageActivity extends AppCompatActivity {

    private RelativeLayout rl_root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        initView();
        startAnim();
    }

    /**
     * A missing key reads as false, so a fresh install always goes to the guide.
     */
    private void jumpNextPage() {
        // 获取SharedPreferences中的标志位
        boolean isUserGuide = PrefUtil.getBoolean(this, "config", false);
        //不存在就跳转到引导页
        if (!isUserGuide) {
            startActivity(new Intent(this, GuideAvtivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish(); // 关闭欢迎界面
    }


    private void initView() {
        rl_root = findViewById(R.id.rl_root);
    }

    /**
     * Needs rl_root, so it must run after initView. Rotation and scale both pivot on the centre of
     * the root layout, and the scale grows from nothing to full size.
     */
    public void startAnim() {
        // 动画集合，加到集合之后，几个动画同时执行
        AnimationSet set = new AnimationSet(false);
        // 1,旋转动画
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // All three parts last 1000 ms, so they finish together.
        rotate.setDuration(1000);
        // 动画停留在结束位置
        rotate.setFillAfter(true);
        // 2,渐变动画
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(1000);
        alpha.setFillAfter(true);
        // 3,缩放动画
        ScaleAnimation scale = new ScaleAnimation(0f, 1.0f, 0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Fill-after keeps the final state showing, so the layout does not snap back before the
        // next screen opens.
        scale.setFillAfter(true);
        scale.setDuration(1000);
        set.addAnimation(rotate);
        set.addAnimation(alpha);
        set.addAnimation(scale);
        // The listener is on the set, not on a single animation, so navigation happens once, after
        // the whole set ends.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                //动画结束后跳转到下一个界面
                jumpNextPage();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_root.startAnimation(set);
    }


}
