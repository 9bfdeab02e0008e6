package com.obritra.naatsharif.utilities;

/**
 * Keys and URL templates of the outside video and audio services. MainActivity fills the
 * templates, nativePlayerEnabled and googleApiKey from the home data; the bases are fixed.
 */
public class ApiConstants {

    /**
     * Filled by MainActivity from the home data; read it only after that has run.
     */
    public static String googleApiKey = "";
    /**
     * True plays videos in the native players, false in the web player page.
     */
    public static boolean nativePlayerEnabled = false;

    /**
     * {VideoID}
     */
    public static String webViewUrlTemplate = "";
    /**
     * {playlistId}, {Key}, {maxResults}
     */
    public static String youtubePlaylistUrlTemplate = "";
    /**
     * {query}, {Key}, {maxResults}
     */
    public static String youtubeSearchUrlTemplate = "";
    /**
     * {playlistId}, {page}, {maxResults}
     */
    public static String dailymotionPlaylistUrlTemplate = "";
    /**
     * {query}, {page}, {maxResults}
     */
    public static String dailymotionSearchUrlTemplate = "";
    /**
     * {playlistId}, {clientId}, {maxResults}
     */
    public static String soundcloudPlaylistUrlTemplate = "";
    /**
     * {clientid}, {keyword}, {maxResults}
     */
    public static String soundcloudSearchUrlTemplate = "";
    /**
     * Fills the SoundCloud client placeholder, which is written {clientId} in one template and
     * {clientid} in the other.
     */
    public static String soundcloudClientId = "";

    /**
     * Rows of type 101 build their thumbnail URL from this base and the video id.
     */
    public static String youtubeThumbnailBase = "https://i.ytimg.com/vi/";
    public static String youtubeApiBase = "https://www.googleapis.com/youtube/v3/";
}
