/*
 * Sorts large files into video, audio, image, other and APK buckets, keeping a list and a running
 * byte total for each. addFile chooses the bucket from the path: names ending in .apk are parsed
 * through the package manager, and the rest are classified by FileTypeUtil category. getTotalCount
 * sums list lengths, while getTotalSize sums the stored totals. The setters replace lists and
 * sizes independently of each other.
 */
package com.torteren.cleaner.phonebooster.master.cleaner.data.model;

import com.torteren.cleaner.phonebooster.master.cleaner.utils.CleanUtils;
import com.torteren.cleaner.phonebooster.master.cleaner.utils.FileTypeUtil;
import com.pelrivik.android.base.BaseApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeFiles {
    private long videoSize;
    private long audioSize;
    private long imageSize;
    private long otherSize;
    private long apkSize;
    private List<LargeFileBean> videoList = new ArrayList<>();
    private List<LargeFileBean> audioList = new ArrayList<>();
    private List<LargeFileBean> imageList = new ArrayList<>();
    private List<LargeFileBean> otherList = new ArrayList<>();
    private List<LargeFileBean> apkList = new ArrayList<>();

    public LargeFiles() {
        
    }

    /**
     * The .apk test is case-sensitive, so "a.APK" is classified through FileTypeUtil instead. An
     * APK that CleanUtils returns no info for is added to no bucket, and its size is not counted.
     * Both branches dereference fileBean.path.
     */
    public void addFile(LargeFileBean fileBean) {
        if (fileBean.path.endsWith(".apk")) {
            // Reaches the package manager through the app-wide BaseApp instance, so that instance
            // must exist before files are added.
            ApkInfo apkInfo = CleanUtils.getApkInfo(BaseApp.getInstance().getAppContext().getPackageManager(), new File(fileBean.path));
            if (apkInfo != null) {
                fileBean.apkInfo = apkInfo;
                this.apkList.add(fileBean);
                this.apkSize += fileBean.size;
            }
        } else {
            // categories: 9 video, 10 audio, 8 image
            int category = FileTypeUtil.getFileCategory(fileBean.path);
            if (category == 9) {
                this.videoList.add(fileBean);
                this.videoSize += fileBean.size;
            } else if (category == 10) {
                this.audioList.add(fileBean);
                this.audioSize += fileBean.size;
            } else if (category == 8) {
                this.imageList.add(fileBean);
                this.imageSize += fileBean.size;
            } else {
                this.otherList.add(fileBean);
                this.otherSize += fileBean.size;
            }
        }
    }

    public List<LargeFileBean> getApkList() {
        return apkList;
    }

    public long getApkSize() {
        return apkSize;
    }

    public List<LargeFileBean> getAudioList() {
        return audioList;
    }

    public long getAudioSize() {
        return audioSize;
    }

    public List<LargeFileBean> getImageList() {
        return imageList;
    }

    public long getImageSize() {
        return imageSize;
    }

    public List<LargeFileBean> getOtherList() {
        return otherList;
    }

    public long getOtherSize() {
        return otherSize;
    }

    /**
     * Counts come from list lengths, while getTotalSize uses the stored totals. The two only agree
     * when lists are filled by addFile or when each list setter is paired with its size setter.
     */
    public int getTotalCount() {
        return videoList.size() + audioList.size() + imageList.size() + otherList.size() + apkList.size();
    }

    public long getTotalSize() {
        return imageSize + videoSize + audioSize + otherSize + apkSize;
    }


    public List<LargeFileBean> getVideoList() {
        return videoList;
    }

    public long getVideoSize() {
        return videoSize;
    }

    /**
     * Replacing the list does not recompute apkSize; setApkSize must be given the new list's
     * total. The same holds for the other list setters.
     */
    public void setApkList(List<LargeFileBean> apkList) {
        this.apkList = apkList;
    }

    public void setApkSize(long apkSize) {
        this.apkSize = apkSize;
    }

    public void setAudioList(List<LargeFileBean> audioList) {
        this.audioList = audioList;
    }

    public void setAudioSize(long audioSize) {
        this.audioSize = audioSize;
    }

    public void setImageList(List<LargeFileBean> imageList) {
        this.imageList = imageList;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public void setOtherList(List<LargeFileBean> otherList) {
        this.otherList = otherList;
    }

    public void setOtherSize(long otherSize) {
        this.otherSize = otherSize;
    }

    public void setVideoList(List<LargeFileBean> videoList) {
        this.videoList = videoList;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }
}
