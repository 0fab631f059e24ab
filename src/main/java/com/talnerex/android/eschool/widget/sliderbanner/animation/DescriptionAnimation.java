package com.talnerex.android.eschool.widget.sliderbanner.animation;

/**
 * 轮播图切换时描述文字的动画，由 com.daimajia.slider 库实现。
 */
public class DescriptionAnimation extends com.daimajia.slider.library.Animations.DescriptionAnimation {
}
