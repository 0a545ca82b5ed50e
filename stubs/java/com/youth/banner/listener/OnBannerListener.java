package com.youth.banner.listener;

/**
 * Stand-in for Banner 1.x (com.youth.banner): the served 2.x has another API. Told which page
 * of a {@link com.youth.banner.Banner} was clicked.
 */
public interface OnBannerListener {

    /**
     * @param position index of the clicked page in the list given to setImages
     */
    void OnBannerClick(int position);
}
