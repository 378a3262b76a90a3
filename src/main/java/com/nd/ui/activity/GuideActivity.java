/*
 * Shows a swipeable sequence of guide images named by the GuideComponent properties GuideImage1 to
 * GuideImage10, with one indicator dot per page and up to two bottom buttons. onCreate creates the
 * lists and calls initView, which reads the component and screen size and then runs initPages
 * before initButtons. That order matters because initButtons uses the size of mImageList to decide
 * which buttons start visible. Each page change moves the pressed dot and reapplies the button
 * visibility rules. Clicking either button calls the Utils state methods, opens that button's
 * configured URL through AppFactory.goPage and finishes this activity.
 */
package com.nd.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nd.guide.GuideComponent;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.utils.ProtocolUtils;
import com.nd.ui.Utils;
import com.nd.ui.adapter.GuideAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import lib.dependency.nd.com.guide.R;

public class GuideActivity extends Activity implements View.OnClickListener {

    private static final int PADDING = 5;// 圆点指示器的左右内边距

    private static final int MAX_PAGE = 11;// 引导页序号上限(不含)
    private static final int BTN_WIDTH_IN_PERCENT = 20; // 底部小工具按钮及安装引导按钮的百分比(屏幕宽度)
    private static final int INDICATOR_MARGIN_IN_PERCENT = 10;// 圆点距离页面底部的距离的百分比(屏幕高度)
    private static final int BTN_MARGIN_IN_PERCENT = 20;// 底部安装引导按钮距离页面底部距离的百分比(屏幕高度)

    private GuideComponent mCom;

    private Context mContext;

    private ViewPager mViewPager;

    /**
     * Index of the dot currently drawn pressed; setIndicator needs it to switch the previous dot
     * back to normal.
     */
    private int mCurrentIndex;

    private ImageView ivToolButton;

    private ImageView ivFinishButton;

    private GuideAdapter mAdapter;

    /**
     * Indicator dots, one per entry of mImageList and in the same order, so a page position
     * indexes both lists.
     */
    private List<ImageView> mImgViewsList;

    private List<String> mImageList;

    /**
     * Read in initButtons with a default of true; while it is true the tool button never shows and
     * the finish button may take up to 100% of the screen width.
     */
    private boolean propBoolToolButtonHide;

    /**
     * When true, the buttons show on every page; otherwise they show only on the last page.
     */
    private boolean propBoolShowButtonAllPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity_guide);

        mContext = this;
        mImageList = new ArrayList<>();
        mImgViewsList = new ArrayList<>();
        initView();
    }

    private void initView() {
        // 自定义属性
        mCom = (GuideComponent) AppFactory.instance().getComponent("com.nd.social.greenhandguide");

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        // 底部圆点指示器
        initPages(screenHeight);

        // 小工具引导页及安装按钮
        initButtons(screenWidth, screenHeight);
    }

    /**
     * 初始化引导页
     */
    private void initPages(int screenHeight) {
        LinearLayout pageIndicator = (LinearLayout) findViewById(R.id.ll_guide_bottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 最多显示10页
        for (int i = 1; i < MAX_PAGE; i++) {
            String imageName = mCom.getProperty("GuideImage" + i);
            // 采用assets目录存放引导图片
            if (TextUtils.isEmpty(imageName)) {
                break;
            }
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.guide_point_normal);
            imageView.setPadding(PADDING, 0, PADDING, 0);
            pageIndicator.addView(imageView, params);
            mImgViewsList.add(imageView);

            // 将图片转化为加载器URL
            String currentEnv = ProtocolUtils.getLocalConfig();
            String prePath = ProtocolUtils.getConfigPrePath(mContext, currentEnv);
            String filePath = "assets://" + prePath + "/" + imageName;
            mImageList.add(filePath);
        }

        mViewPager = (ViewPager) findViewById(R.id.vp_guide);
        mAdapter = new GuideAdapter(mContext, mImageList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                setIndicator(index);
                // 设置底部按钮显示情况
                setButtonsVisible(mImageList.size(), index);
            }

            @Override
            public void onPageScrolled(int index, float offset, int position) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });

        // 设置底部圆点指示器相对页面底部的位置
        double marginBottom = mCom.getPropertyInt("PageTurningBelowBlank", INDICATOR_MARGIN_IN_PERCENT) / 100.0 * screenHeight;
        // The property is a percent of screen height: 10 on a 1920 px screen gives 192 px. A value
        // of 0 or less, or above 100, falls back to the default 10%.
        if (marginBottom > screenHeight || marginBottom <= 0) {
            // 屏蔽错误的设置
            marginBottom = INDICATOR_MARGIN_IN_PERCENT / 100.0 * screenHeight;
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
        lp.setMargins(0, 0, 0, (int) marginBottom);
        mCurrentIndex = 0;
        // Page 0 starts selected, matching the ViewPager's initial position, so its dot is drawn
        // pressed.
        mImgViewsList.get(mCurrentIndex).setImageResource(R.drawable.guide_point_press);
    }

    /**
     * 设置屏幕底部圆形导航器的指示
     *
     * @param position 当前页位置
     */
    private void setIndicator(int position) {
        // The modulo keeps the index within mImageList; the new dot is set pressed first, and then
        // the dot at mCurrentIndex is reset to normal.
        int nextIndex = position % mImageList.size();
        mImgViewsList.get(nextIndex).setImageResource(R.drawable.guide_point_press);
        mImgViewsList.get(mCurrentIndex).setImageResource(R.drawable.guide_point_normal);
        mCurrentIndex = nextIndex;
    }

    /**
     * 初始化底部按钮（小工具引导页，安装引导）
     *
     * @param screenWidth  屏幕宽
     * @param screenHeight 屏幕高
     */
    private void initButtons(int screenWidth, int screenHeight) {
        // The tool button stays hidden unless the component sets this property to false.
        propBoolToolButtonHide = mCom.getPropertyBool("ToolGuideButtonHide", true);
        // 是否在所有页显示按钮（默认为false）
        propBoolShowButtonAllPage = mCom.getPropertyBool("GuideButtonShowAllPage", false);

        ivToolButton = (ImageView) findViewById(R.id.iv_guide_tool);
        ivToolButton.setOnClickListener(this);
        // An empty path, which comes from a missing property, hides the button; otherwise the
        // image loads from assets.
        String toolImgPath = getPathByProperty(mCom.getProperty("ToolGuideButtonImage"));
        // 判断小工具引导页按钮是否有图片，如果没有图片设置为不可见
        if (!TextUtils.isEmpty(toolImgPath)) {
            ivToolButton.setVisibility(View.VISIBLE);
            displayImage("assets://" + toolImgPath, ivToolButton);
        } else {
            ivToolButton.setVisibility(View.GONE);
        }

        ivFinishButton = (ImageView) findViewById(R.id.iv_guide_go_on);
        ivFinishButton.setOnClickListener(this);

        String finishImgPath = getPathByProperty(mCom.getProperty("FinishGuideButtonImage"));
        // 判断安装引导按钮是否有图片，如果没有图片设置为不可见
        if (!TextUtils.isEmpty(finishImgPath)) {
            ivFinishButton.setVisibility(View.VISIBLE);
            displayImage("assets://" + finishImgPath, ivFinishButton);
        } else {
            ivFinishButton.setVisibility(View.GONE);
        }

        // Height-to-width ratio taken from the finish button image; initButtonLayoutProperty
        // applies it to both buttons.
        double whRatio = getWhRatio(finishImgPath);
        // 初始化底部按钮的布局属性
        initButtonLayoutProperty(screenWidth, screenHeight, whRatio);

        // Applies the visibility rules for page 0; relies on initPages having already filled
        // mImageList.
        setButtonsVisible(mImageList.size(), 0);
    }

    /**
     * 显示图片
     *
     * @param uri       图片路径
     * @param imageView 显示图片的控件
     */
    private void displayImage(String uri, final ImageView imageView) {
        try {
            ImageLoader.getInstance().displayImage(uri, imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化底部按钮的布局属性
     *
     * @param screenWidth  屏幕宽
     * @param screenHeight 屏幕高
     * @param whRatio      宽高比
     */
    private void initButtonLayoutProperty(int screenWidth, int screenHeight, double whRatio) {
        int btnWidthPercent = mCom.getPropertyInt("FinishGuideButtonWidth", BTN_WIDTH_IN_PERCENT);
        int maxPercent = 50;
        // Cap on the width percent: 50 while the tool button may show, 100 when it is hidden. A
        // percent above the cap, or of 0 or less, falls back to 20.
        if (propBoolToolButtonHide) {
            // 不显示小工具按钮时，安装按钮应设置的宽的百分比
            maxPercent = 100;
        }
        double btnWidth;
        if (btnWidthPercent > maxPercent || btnWidthPercent <= 0) {
            // 设置错误按默认处理
            btnWidth = BTN_WIDTH_IN_PERCENT / 100.0 * screenWidth;
        } else {
            btnWidth = btnWidthPercent / 100.0 * screenWidth;
        }

        // Height follows the image ratio: at a 1080 px screen width and the default 20%, the width
        // is 216, and with the default ratio of 1/3 the height is 72.
        double btnHeight = whRatio * btnWidth;
        // 设置按钮的边距
        double sum = 100 / maxPercent;
        // 100 / maxPercent is integer division giving 2 or 1 button widths; the leftover width is
        // split in three, e.g. (1080 - 2 × 216) / 3 = 216 px.
        double btnMargin = (screenWidth - sum * btnWidth) / 3;

        LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) ivToolButton.getLayoutParams();
        rlp.width = (int) btnWidth;
        rlp.height = (int) btnHeight;
        // The tool button's right margin sets the gap to its right.
        rlp.setMargins(0, 0, (int) btnMargin, 0);

        ivFinishButton.getLayoutParams().width = (int) btnWidth;
        ivFinishButton.getLayoutParams().height = (int) btnHeight;

        // 设置相对底部的位置
        double marginBottom = mCom.getPropertyInt("FinishGuideButtonBelowBlank", BTN_MARGIN_IN_PERCENT) / 100.0 * screenHeight;
        // Same percent-of-height rule as the dots, with a default of 20%: 384 px on a 1920 px
        // screen.
        if (marginBottom > screenHeight || marginBottom <= 0) {
            // 屏蔽错误设置
            marginBottom = BTN_MARGIN_IN_PERCENT / 100.0 * screenHeight;
        }
        LinearLayout btnContainer = (LinearLayout) findViewById(R.id.guide_ll_btn_container);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) btnContainer.getLayoutParams();
        lp.setMargins(0, 0, 0, (int) marginBottom);
    }


    /**
     * 控制底部按钮动态显示隐藏
     *
     * @param count    多少页
     * @param position 当前页
     */
    private void setButtonsVisible(int count, int position) {
        // With the show-on-all-pages flag, the finish button shows everywhere; otherwise it shows
        // only on the last page, or on the only page. The tool button follows the same choice,
        // further gated by setToolButtonVisible.
        if (propBoolShowButtonAllPage) {
            if (ivFinishButton.getVisibility() != View.VISIBLE) {
                ivFinishButton.setVisibility(View.VISIBLE);
            }
            setToolButtonVisible(true);
        } else {
            if (count == 1 || position == count - 1) {
                if (ivFinishButton.getVisibility() != View.VISIBLE) {
                    ivFinishButton.setVisibility(View.VISIBLE);
                }
                setToolButtonVisible(true);
            } else {
                if (ivFinishButton.getVisibility() == View.VISIBLE) {
                    ivFinishButton.setVisibility(View.GONE);
                }
                setToolButtonVisible(false);
            }
        }
    }

    /**
     * 小工具按钮动态显示
     *
     * @param isVisible 是否显示
     */
    private void setToolButtonVisible(boolean isVisible) {
        // Shows the tool button only when the configuration does not hide it and the caller asks
        // for it; every other case hides it.
        if (!propBoolToolButtonHide && isVisible) {
            if (ivToolButton.getVisibility() != View.VISIBLE) {
                ivToolButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivToolButton.getVisibility() == View.VISIBLE) {
                ivToolButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取图片的宽高比
     *
     * @param filePath 图片路径
     * @return 图片宽高比
     */
    private double getWhRatio(String filePath) {
        // Default ratio, kept when the image cannot be read; the value is height divided by width.
        double whRatio = 1.0 / 3.0;
        try {
            if (!TextUtils.isEmpty(filePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes only the dimensions without allocating the bitmap; e.g. a 600 × 200
                // image gives 200 / 600 ≈ 0.33.
                options.inJustDecodeBounds = true;
                InputStream in = getResources().getAssets().open(filePath);
                BitmapFactory.decodeStream(in, null, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                if (imageWidth > 0 && imageHeight > 0) {
                    whRatio = imageHeight * 1.0 / imageWidth;
                }
                in.close();
            }
        } catch (Exception e) {
            // A failure, such as a missing asset, leaves the default ratio in place.
            e.printStackTrace();
        }

        return whRatio;
    }

    /**
     * 通过属性值获取图片在本地的绝对路径
     *
     * @param filePath 属性名对应的资源相对路径
     * @return 图片在本地的绝对路径
     */
    private String getPathByProperty(String filePath) {
        // Returns "" for a missing property so that the callers' isEmpty checks hide the button.
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return ProtocolUtils.getRealImagePath(mContext, filePath);
    }

    @Override
    public void onClick(View view) {
        // Stays empty only for a view other than the two buttons; the finish button falls back to
        // the login page URL when its property is not set.
        String url = "";
        // 取得跳转URL的属性
        if (view == ivFinishButton) {
            url = mCom.getProperty("FinishGuidePage", "cmp://com.nd.sdp.uc_component/login");
        } else if (view == ivToolButton) {
            url = mCom.getProperty("ToolGuideButtonPage");
        }

        // Both Utils calls run for either button, before navigating away.
        Utils.setHasShowWelcome(mContext, true);
        Utils.saveMyVerCode(mContext);
        // 页面跳转
        AppFactory.instance().goPage(this, url);
        // Closes the guide so that going back from the target page does not return here.
        finish();
    }
}
