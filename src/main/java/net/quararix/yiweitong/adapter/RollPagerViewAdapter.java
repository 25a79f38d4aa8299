/*
 * Feeds a looping picture pager. setImgs supplies picture addresses and refreshes the pager.
 * getView builds a grey full-size ImageView for each position, fetches its bitmap over HTTP on a
 * new thread, and posts the result back through a main-looper Handler. The constructor registers
 * the adapter as the pager's click listener, and onItemClick opens urls[position] only after
 * setUrls has supplied a non-null array.
 */
package net.quararix.yiweitong.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ads and photo carousel: each page loads its picture from its URL on a worker thread; when
 * urls are set, a tapped page opens the url of the same index.
 */
public class RollPagerViewAdapter extends LoopPagerAdapter implements OnItemClickListener {

    private Context mContext;
    /**
     * Starts as an empty array, so getRealCount returns 0 before setImgs is first called instead
     * of failing on null.
     */
    private String[] imgs = new String[0];
    private String[] urls;
    /**
     * Tied to the main looper so the download thread can hand the decoded bitmap to the view,
     * which may only be changed on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public RollPagerViewAdapter(Context context, RollPagerView viewPager) {
        super(viewPager);
        mContext = context;
        viewPager.setOnItemClickListener(this);
    }

    public void setImgs(String[] imgs) {
        this.imgs = imgs;
        notifyDataSetChanged();
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        final ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // grey until the picture arrives
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The address is captured as a final local, so the download thread uses the address this
        // page had when it was built, even if setImgs later swaps the array.
        final String img = imgs[position];
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(img).openConnection();
                    // The 6000 ms limit covers only opening the connection; no read timeout is set
                    // here.
                    conn.setConnectTimeout(6000);
                    InputStream is = conn.getInputStream();
                    final Bitmap bmp = BitmapFactory.decodeStream(is);
                    is.close();
                    mHandler.post(new Runnable() {
                        public void run() {
                            view.setImageBitmap(bmp);
                        }
                    });
                } catch (Exception e) {
                    // A failed download leaves the page on its grey background, and nothing is
                    // retried.
                    e.printStackTrace();
                }
            }
        }).start();
        return view;
    }

    @Override
    public int getRealCount() {
        return imgs.length;
    }

    @Override
    public void onItemClick(int position) {
        if (urls != null) {
            // The tapped position indexes urls directly, so urls is expected to line up one to one
            // with imgs.
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls[position])));
        }
    }
}
