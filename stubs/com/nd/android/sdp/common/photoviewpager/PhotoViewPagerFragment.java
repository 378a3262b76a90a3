// Stand-in for the in-house picture viewer: full-screen pages of pictures (a video page shows its
// big thumbnail), each fetched into a local file (through the host's downloader when one is set, a
// plain HTTP GET otherwise, or read from a local path); a tap closes it, a long press opens the
// long-press menu for the file; the shown picture can be saved into a folder.
package com.nd.android.sdp.common.photoviewpager;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nd.android.sdp.common.photoviewpager.callback.OnFinishListener;
import com.nd.android.sdp.common.photoviewpager.callback.OnViewCreatedListener;
import com.nd.android.sdp.common.photoviewpager.downloader.ExtraDownloader;
import com.nd.android.sdp.common.photoviewpager.pojo.Info;
import com.nd.android.sdp.common.photoviewpager.pojo.VideoInfo;
import com.nd.android.sdp.photoviewpager.longclick.PluginPictureLongClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class PhotoViewPagerFragment extends Fragment {
    ArrayList<Info> mInfos = new ArrayList<>();
    int mStartPosition;
    Callback mCallback;
    private ViewPager mPager;
    private OnViewCreatedListener mOnViewCreatedListener;
    private OnFinishListener mOnFinishListener;
    private PluginPictureLongClickListener mLongClickListener;
    private ExtraDownloader mExtraDownloader;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void setOnViewCreatedListener(OnViewCreatedListener listener) {
        mOnViewCreatedListener = listener;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setOnPictureLongClickListenerV2(PluginPictureLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void setExtraDownloader(ExtraDownloader downloader) {
        mExtraDownloader = downloader;
    }

    public int getCurrentPosition() {
        return mPager == null ? mStartPosition : mPager.getCurrentItem();
    }

    public void exit() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack(PhotoViewPagerFragment.class.getName(), 0);
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setBackgroundColor(0xFF000000);
        root.setClickable(true);
        mPager = new ViewPager(getActivity());
        mPager.setId(View.generateViewId());
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mInfos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView page = new ImageView(container.getContext());
                page.setContentDescription("photo_page_" + position);
                load(page, mInfos.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mPager.setCurrentItem(mStartPosition);
        root.addView(mPager, new RelativeLayout.LayoutParams(-1, -1));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mOnViewCreatedListener != null) {
            mOnViewCreatedListener.onViewCreated(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOnFinishListener != null) {
            mOnFinishListener.onFinish();
        }
    }

    private void load(final ImageView page, final Info info) {
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = fetch(info.getUrl() != null ? info.getUrl() : info.getPreviewUrl());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (file == null || getActivity() == null) {
                            return;
                        }
                        page.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                        page.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mLongClickListener != null) {
                                    mLongClickListener.show(getActivity(), info, file);
                                }
                                return true;
                            }
                        });
                    }
                });
            }
        }).start();
    }

    private File fetch(String url) {
        if (url == null) {
            return null;
        }
        try {
            if (url.startsWith("/") || url.startsWith("file://")) {
                return new File(url.replace("file://", ""));
            }
            if (mExtraDownloader != null) {
                return mExtraDownloader.download(url);
            }
            File file = new File(getActivity().getCacheDir(), "photoview_" + url.hashCode());
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPager.addOnPageChangeListener(listener);
    }

    /** Saves the shown picture (fetched again) into dir; a video is not saved. */
    public void saveCurrentPhoto(final File dir) {
        final Info info = mInfos.get(getCurrentPosition());
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = info instanceof VideoInfo ? null : fetch(info.getUrl() != null ? info.getUrl() : info.getPreviewUrl());
                String name = info.getUrl().replaceAll("[?].*", "");
                File target = new File(dir, name.substring(name.lastIndexOf('/') + 1));
                boolean saved = false;
                try {
                    if (file != null && (dir.isDirectory() || dir.mkdirs())) {
                        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        saved = true;
                    }
                } catch (IOException e) {
                    saved = false;
                }
                final String text = saved ? "Saved to " + target.getPath() : "Saving failed";
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }
}
