/*
 * Shows the age-rating badge picked from the shared AgeTipsManager's ageType and sends analytics
 * events for it. Nothing happens until init is called: when the rating is enabled, init reports a
 * request event, sets the matching drawable, reports a show event for the login page, and installs
 * the real click listener. The overridden setOnClickListener only stores the caller's listener,
 * which that installed listener calls at click time.
 */
package com.ss.union.game.sdk.core.age_tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

/**
 * 游戏适龄提示 imageview
 */
public class AgeTipsImageView extends ImageView {

    /**
     * Caller's listener, kept by the overridden setOnClickListener; it only runs through the
     * wrapper that init installs, so it never fires if init is not called or the rating is
     * disabled.
     */
    private OnClickListener clickListener;

    public AgeTipsImageView(Context context) {
        this(context, null);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AgeTipsImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * When the manager is disabled this returns without touching visibility, image or listeners,
     * so the view keeps whatever the layout gave it.
     */
    public void init(Context context, final int pageFrom) {
        final AgeTipsManager manager = AgeTipsManager.getInstance(context);
        if (manager.isEnabled()) {
            // 上报请求事件
            AgeTipsStats.reportRequest(ConfigManager.AppConfig.appName());
            switch (manager.ageType) {
                case AgeTipsManager.AgeType.EIGHT:
                    setVisibility(VISIBLE);
                    setImageResource(ResourceUtils.getDrawableIdByName("lg_age_8_tips"));
                    break;
                case AgeTipsManager.AgeType.TWELVE:
                    setVisibility(VISIBLE);
                    setImageResource(ResourceUtils.getDrawableIdByName("lg_age_12_tips"));
                    break;
                case AgeTipsManager.AgeType.SIXTEEN:
                    setVisibility(VISIBLE);
                    setImageResource(ResourceUtils.getDrawableIdByName("lg_age_16_tips"));
                    break;
                default:
                    setVisibility(GONE);
                    break;
            }
            // Show events are gated on PageFrom.LOGIN (2); any other pageFrom still gets the image
            // and the request event but no show event.
            if (pageFrom == PageFrom.LOGIN) {
                switch (manager.ageType) {
                    case AgeTipsManager.AgeType.EIGHT:
                        AgeTipsStats.reportShow("eight_show");
                        break;
                    case AgeTipsManager.AgeType.TWELVE:
                        AgeTipsStats.reportShow("twelve_show");
                        break;
                    case AgeTipsManager.AgeType.SIXTEEN:
                        AgeTipsStats.reportShow("sixteen_show");
                        break;
                    default:
                        break;
                }
            }

            // Goes through super because this class's own setOnClickListener only stores the
            // listener and would never register this wrapper with the view.
            super.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first, then the click event is reported, again
                    // only for the login page.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    if (pageFrom == PageFrom.LOGIN) {
                        switch (manager.ageType) {
                            case AgeTipsManager.AgeType.EIGHT:
                                AgeTipsStats.reportClick("eight_click");
                                break;
                            case AgeTipsManager.AgeType.TWELVE:
                                AgeTipsStats.reportClick("twelve_click");
                                break;
                            case AgeTipsManager.AgeType.SIXTEEN:
                                AgeTipsStats.reportClick("sixteen_click");
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
        }
    }


    /**
     * Only stores the listener, so it may be called before or after init; the wrapper reads this
     * field when the click happens.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    /**
     * LOGIN is the only value compared against, and only it enables show and click reporting.
     */
    public interface PageFrom {
        int LOGIN = 2;
    }
}
