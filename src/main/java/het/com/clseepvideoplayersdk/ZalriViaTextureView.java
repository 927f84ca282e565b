package het.com.clseepvideoplayersdk;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * 按视频宽高比测量自身大小的 TextureView
 */
public class ZalriViaTextureView extends TextureView {

    private Point videoSize;

    public ZalriViaTextureView(Context context) {
        super(context);
    }

    public ZalriViaTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(Point videoSize) {
        if (videoSize != null && !videoSize.equals(this.videoSize)) {
            this.videoSize = videoSize;
            requestLayout();
        }
    }

    public Point getVideoSize() {
        return videoSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (videoSize != null && videoSize.x > 0 && videoSize.y > 0 && width > 0 && height > 0) {
            // 保持视频宽高比，放入可用区域
            if (videoSize.x * height > width * videoSize.y) {
                height = width * videoSize.y / videoSize.x;
            } else {
                width = height * videoSize.x / videoSize.y;
            }
        }
        setMeasuredDimension(width, height);
    }
}
