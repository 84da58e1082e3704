package com.rentatro.kms.component.web;

/**
 * The same web page as WebViewPortrait; the manifest locks this activity to landscape.
 */
public class WebViewLandscape extends WebViewPortrait {
}
