package com.obdatix.Api;

/**
 * The screens keep a field of this type for a single page's banner; the banners are loaded
 * through AllAddsAPI.
 */
public class AddAPI {
}
