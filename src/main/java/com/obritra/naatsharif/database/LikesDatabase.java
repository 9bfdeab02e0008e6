/*
 * Wraps the SQLite database from DatabaseHelper, using two tables: LikesCategoriesData, which
 * holds liked audio, video, wallpaper and PDF entries tagged by TypeID, and FavrotiesCategory,
 * which holds favourited categories. Lookup methods run a parameterized query and report whether
 * any row matched. Add methods map a model into ContentValues and report whether insert returned a
 * row id, and remove methods delete by column match, logging any exception. getLikes and
 * getFavorites read a whole table back into model lists. Each method asks the helper for its own
 * handle. The single audio, video, wallpaper and PDF inserts close it afterwards, while
 * addLikedItem, addFavoriteCategory, the queries and the deletes do not.
 */
package com.obritra.naatsharif.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obritra.naatsharif.constants.CategoryType;
import com.obritra.naatsharif.model.AudioItem;
import com.obritra.naatsharif.model.Category;
import com.obritra.naatsharif.model.CategoryDataInfo;
import com.obritra.naatsharif.model.LikeItem;
import com.obritra.naatsharif.model.VideoItem;

import java.util.ArrayList;

public class LikesDatabase {

    /**
     * The sole source of database handles; created once per LikesDatabase instance.
     */
    private DatabaseHelper helper;

    public LikesDatabase(Context c){
        helper = new DatabaseHelper(c);
    }

    /**
     * For any categoryType other than CategoryType.AUDIO, returns false without querying.
     * Otherwise matches rows on TypeID and SourceName.
     */
    public boolean isAudioLikedBySource(int categoryType, String sourceName){

        boolean isLiked = false;

        SQLiteDatabase db = helper.getReadableDatabase();

        if(categoryType == CategoryType.AUDIO) {

            Cursor c = db.rawQuery("SELECT * FROM LikesCategoriesData WHERE TypeID = ?  AND SourceName = ? ",
                    new String[]{String.valueOf(categoryType), sourceName});
            // Only getCount decides the result; the cursor is closed once it is read.
            c.moveToFirst();
            if (c.getCount() > 0) {
                isLiked = true;
                Log.d("like", "new");
            }
            c.close();
        }

        return isLiked;
    }


    /**
     * Same pattern as the audio check, but gated on CategoryType.VIDEO. Callers pass the video id
     * as sourceName, because addLikedVideo stores the id in that column.
     */
    public boolean isVideoLikedBySource(int categoryType, String sourceName){

        boolean isLiked = false;

        SQLiteDatabase db = helper.getReadableDatabase();

        if(categoryType == CategoryType.VIDEO) {

            Cursor c = db.rawQuery("SELECT * FROM LikesCategoriesData WHERE TypeID = ?  AND SourceName = ? ",
                    new String[]{String.valueOf(categoryType), sourceName});
            c.moveToFirst();
            if (c.getCount() > 0) {
                isLiked = true;
                Log.d("like", "new");
            }
            c.close();
        }

        return isLiked;
    }

    /**
     * Wallpapers are matched by image URL rather than source name, and only when categoryType is
     * CategoryType.WALLPAPER.
     */
    public boolean isLikedByImage(int categoryType, String imageUrl){

        boolean isLiked = false;

        SQLiteDatabase db = helper.getReadableDatabase();

        if(categoryType == CategoryType.WALLPAPER) {

            Cursor c = db.rawQuery("SELECT * FROM LikesCategoriesData WHERE TypeID = ?  AND Image = ? ",
                    new String[]{String.valueOf(categoryType), imageUrl});
            c.moveToFirst();
            if (c.getCount() > 0) {
                isLiked = true;
            }
            c.close();
        }

        return isLiked;
    }

    /**
     * Has no type guard: any TypeID is checked together with the numeric ID, which is bound as its
     * string form.
     */
    public boolean isLikedById(int categoryType, int id){

        boolean isLiked = false;

        SQLiteDatabase db = helper.getReadableDatabase();

        String sql = "SELECT * FROM LikesCategoriesData WHERE TypeID = ?  AND ID = ? ";

        Cursor c = db.rawQuery(sql,new String[]{String.valueOf(categoryType),String.valueOf(id)});
        c.moveToFirst();
        if(c.getCount()>0) {
            isLiked = true;
            Log.d("like","new");
        }
        c.close();

        return isLiked;
    }

    /**
     * Checks the favourites table by its id column. Any matching row means the category is a
     * favourite.
     */
    public boolean isFavorite(String code){

        boolean isFavorite = false;

        SQLiteDatabase db = helper.getReadableDatabase();

            Cursor c = db.rawQuery("SELECT * FROM FavrotiesCategory WHERE id = ? ",
                    new String[]{code});
            c.moveToFirst();
            if (c.getCount() > 0) {
                isFavorite = true;
                Log.d("like", "new");
            }
            c.close();

        return isFavorite;
    }

    /**
     * Stores an audio like under TypeID AUDIO. The boolean YoutubeData is written through
     * ContentValues as 1 or 0, which getLikes reads back with a greater-than-zero test.
     */
    public boolean addLikedAudio(AudioItem item){

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ID",item.getId());
        values.put("Title",item.getTitle());
        values.put("ShortDesc",item.getDescription());
        values.put("Image",item.getImage());
        values.put("SourceName",item.getSourceName());
        values.put("TypeID", CategoryType.AUDIO);
        values.put("YoutubeData", item.isYoutubeData());

        // SQLiteDatabase.insert returns -1 on error, for example on a constraint violation, so the
        // result below is true exactly when a row id came back.
        long insert = db.insert("LikesCategoriesData",null, values);
        db.close();

        if(insert != -1L) {
            Log.d("like","new  " + insert);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A wallpaper row stores only ID, Image, SourceName and TypeID. Title, ShortDesc and
     * YoutubeData get whatever the table defaults to.
     */
    public boolean addLikedWallpaper(String sourceName, int id, String imageUrl){

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ID", id);
        values.put("Image", imageUrl);
        values.put("SourceName", sourceName);
        values.put("TypeID", CategoryType.WALLPAPER);

        long insert = db.insert("LikesCategoriesData",null, values);
        db.close();

        if(insert != -1L) {
            Log.d("like","new  " + insert);
            return true;
        } else {
            return false;
        }
    }

    /**
     * No ID is put for videos. The video id goes into SourceName instead, so liking video "abc"
     * gives a row with SourceName "abc" and TypeID VIDEO.
     */
    public boolean addLikedVideo(VideoItem item){

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("Title",item.getTitle());
        values.put("ShortDesc",item.getDescription());
        values.put("Image",item.getThumbnailUrl());
        values.put("SourceName",item.getVideoId());
        values.put("TypeID", CategoryType.VIDEO);
        values.put("YoutubeData", item.isYoutubeData());

        long insert = db.insert("LikesCategoriesData",null, values);
        db.close();

        if(insert != -1L) {
            Log.d("like","new  " + insert);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies the item's own TypeID, so it can restore likes of any kind. This is the insert that
     * addLikedItems uses, and it leaves the handle open.
     */
    public boolean addLikedItem(LikeItem item){

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        
        values.put("ID",item.getId());
        values.put("Image",item.getImage());
        values.put("ShortDesc", item.getDescription());
        values.put("SourceName",item.getSourceName());
        values.put("Title",item.getTitle());
        values.put("TypeID", item.getTypeId());
        values.put("YoutubeData",item.isYoutubeData());

        // The row id is narrowed to int before being compared with -1.
        int insert = (int) db.insert("LikesCategoriesData",null, values);

        if(insert != -1) {
            Log.d("like","Fav " + insert);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A PDF row stores no YoutubeData value. Removal later matches on SourceName and ID together,
     * so both must be set here.
     */
    public boolean addLikedPdf(CategoryDataInfo item){

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("ID",item.getId());
        values.put("Title",item.getTitle());
        values.put("ShortDesc",item.getDescription());
        values.put("Image",item.getImage());
        values.put("SourceName",item.getSourceName());
        values.put("TypeID", CategoryType.PDF);

        long insert = db.insert("LikesCategoriesData",null, values);

        db.close();

        if(insert != -1L) {
            Log.d("like","new  " + insert);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Copies every Category field. The booleans IsPlayList, IsActive, YoutubeApi and
     * DataLimitActive are written as 1 or 0, which getFavorites decodes by testing for 1.
     */
    public boolean addFavoriteCategory (Category item){

        SQLiteDatabase db = helper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("id",item.getId());
        values.put("Name",item.getName());
        values.put("Keyword",item.getKeyword());
        values.put("PlayListCode",item.getPlayListCode());
        values.put("IsPlayList",item.isPlaylist());
        values.put("SortOrder",item.getSortOrder());
        values.put("Images",item.getImage());
        values.put("CategoryType",item.getType());
        values.put("IsActive",item.isActive());
        values.put("Link",item.getLink());
        values.put("OpacityImage",item.getOpacityImage());
        values.put("FavouritesCount",item.getFavouritesCount());
        values.put("YoutubeApi",item.isYoutubeApi());
        values.put("DataLimit",item.getDataLimit());
        values.put("DataLimitActive",item.isDataLimitActive());
        values.put("ShortDesc",item.getDescription());


        long insert = db.insert("FavrotiesCategory",null, values);

        if(insert != -1L) {
            Log.d("like","Fav " + insert);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each insert result is ignored, so a failed insert, such as a duplicate, does not stop the
     * loop or get reported.
     */
    public void addFavorites (ArrayList<Category> list) {
        for (Category item : list) {
            addFavoriteCategory(item);
        }
    }

    /**
     * As with addFavorites, each result is ignored, and every item is inserted with its own
     * TypeID.
     */
    public void addLikedItems (ArrayList<LikeItem> items){
        for (LikeItem item : items){
            addLikedItem(item);
        }
    }

    /**
     * Reads every favourite row with no selection and no ordering, so the list order is whatever
     * SQLite returns.
     */
    public ArrayList<Category> getFavorites (){
        ArrayList<Category> items = new ArrayList<Category>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.query("FavrotiesCategory",
                new String[]{"id","Images","IsActive","IsPlayList","Keyword","Link","Name","PlayListCode",
                "SortOrder","CategoryType","OpacityImage","FavouritesCount","DataLimit","DataLimitActive","YoutubeApi","ShortDesc"},
                null,null,null,null,null);

        // On an empty table moveToFirst returns false, and an empty list is returned after the
        // cursor is closed.
        if(c != null) {
            if (c.moveToFirst()) {
                do {
                    Category item = new Category();

                    // Each column named here is also in the projection above, so getColumnIndex
                    // finds it.
                    item.setId(c.getInt(c.getColumnIndex("id")));
                    item.setName(c.getString(c.getColumnIndex("Name")));
                    item.setImage(c.getString(c.getColumnIndex("Images")));

                    // Only the value 1 counts as true. Any other stored integer reads as false.
                    int isActive = c.getInt(c.getColumnIndex("IsActive"));
                    if (isActive == 1){
                        item.setActive(true);
                    }else {
                        item.setActive(false);
                    }
                    int isPlayList = c.getInt(c.getColumnIndex("IsPlayList"));
                    if (isPlayList == 1){
                        item.setPlaylist(true);
                    }else {
                        item.setPlaylist(false);
                    }
                    item.setType(c.getInt(c.getColumnIndex("CategoryType")));
                    item.setLink(c.getString(c.getColumnIndex("Link")));
                    item.setSortOrder(c.getInt(c.getColumnIndex("SortOrder")));
                    item.setPlayListCode(c.getString(c.getColumnIndex("PlayListCode")));
                    item.setKeyword(c.getString(c.getColumnIndex("Keyword")));
                    item.setOpacityImage(c.getString(c.getColumnIndex("OpacityImage")));
                    item.setFavouritesCount(c.getInt(c.getColumnIndex("FavouritesCount")));
                    item.setDataLimit(c.getInt(c.getColumnIndex("DataLimit")));
                    item.setDescription(c.getString(c.getColumnIndex("ShortDesc")));

                    int isDataLimitActive = c.getInt(c.getColumnIndex("DataLimitActive"));
                    if (isDataLimitActive == 1){
                        item.setDataLimitActive(true);
                    }else {
                        item.setDataLimitActive(false);
                    }
                    int isYoutubeApi = c.getInt(c.getColumnIndex("YoutubeApi"));
                    if (isYoutubeApi == 1){
                        item.setYoutubeApi(true);
                    }else {
                        item.setYoutubeApi(false);
                    }

                    items.add(item);

                } while (c.moveToNext());

            }
            c.close();
        }
        return items;
    }

    /**
     * Reads every like row of every type into LikeItem objects, in whatever order SQLite returns.
     */
    public ArrayList<LikeItem> getLikes() {
        ArrayList<LikeItem> items = new ArrayList<LikeItem>();

        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor c = db.query("LikesCategoriesData",
                new String[]{"ID","Title", "Image", "ShortDesc", "SourceName","TypeID","YoutubeData"},
                null,null,null,null,null);

        if(c != null) {
            if (c.moveToFirst()) {
                do {
                    LikeItem item = new LikeItem();

                    item.setId(c.getInt(c.getColumnIndex("ID")));
                    item.setImage(c.getString(c.getColumnIndex("Image")));
                    item.setTitle(c.getString(c.getColumnIndex("Title")));
                    item.setSourceName(c.getString(c.getColumnIndex("SourceName")));
                    item.setDescription(c.getString(c.getColumnIndex("ShortDesc")));
                    item.setTypeId(c.getInt(c.getColumnIndex("TypeID")));
                    int isYoutubeData = c.getInt(c.getColumnIndex("YoutubeData"));
                    // Any positive stored value counts as YouTube data.
                    if (isYoutubeData > 0) item.setYoutubeData(true);
                    else item.setYoutubeData(false);

                    items.add(item);

                } while (c.moveToNext());

            }
            c.close();
        }
        return items;
    }

    /**
     * Deletes rows matching both image and ID. Matching no rows is a no-op, and exceptions are
     * logged, not rethrown.
     */
    public void deleteLikeByImageAndId (String image , String Id){
        SQLiteDatabase myDataBase = helper.getWritableDatabase();
        String sql = "Image = ? AND ID = ?";
        try{
            String[] sqlArray = {image, Id};
            myDataBase.delete("LikesCategoriesData", sql, sqlArray);
        }catch(Exception e){
            Log.d("like", "new  " + e.toString());
        }
    }

    /**
     * Removes an audio like by SourceName and ID together. TypeID is not checked.
     */
    public void removeLikedAudio (AudioItem item) {
        SQLiteDatabase myDataBase = helper.getWritableDatabase();
        String sql = "SourceName = ? AND ID = ?";
        try{
            String[] sqlArray = {item.getSourceName(), String.valueOf(item.getId())};
            myDataBase.delete("LikesCategoriesData", sql, sqlArray);
        }catch(Exception e){
            Log.d("like", "new  " + e.toString());
        }
    }

    public void removeLikedPdf (CategoryDataInfo item) {
        SQLiteDatabase myDataBase = helper.getWritableDatabase();
        String sql = "SourceName = ? AND ID = ?";
        try{
            String[] sqlArray = {item.getSourceName(), String.valueOf(item.getId())};
            myDataBase.delete("LikesCategoriesData", sql, sqlArray);
        }catch(Exception e){
            Log.d("like", "new  " + e.toString());
        }
    }

    /**
     * Deletes the favourite whose id column equals the given string.
     */
    public void removeFavorite (String ID) {
        SQLiteDatabase myDataBase = helper.getWritableDatabase();
        String sql = "id = ?";
        try{
            String[] sqlArray = {ID};
            myDataBase.delete("FavrotiesCategory", sql, sqlArray);
        }catch(Exception e){
            Log.d("like", "new  " + e.toString());
        }
    }

    /**
     * Deletes every like row with this source name, whatever its TypeID.
     */
    public void removeLikesBySource(String sourceName){
        SQLiteDatabase myDataBase = helper.getWritableDatabase();
        String sql = "SourceName = ?";
        try{
            String[] sqlArray = {sourceName};
            myDataBase.delete("LikesCategoriesData", sql, sqlArray);
        }catch(Exception e){
            Log.d("like", "new  " + e.toString());
        }
    }

    /**
     * Empties both tables but keeps their schema. If the first delete throws, the second is
     * skipped and the exception message is logged.
     */
    public void clearAll() {
        SQLiteDatabase myDataBase = helper.getWritableDatabase();
        try{
            myDataBase.execSQL("delete from " + "FavrotiesCategory");
            myDataBase.execSQL("delete from " + "LikesCategoriesData");

        }catch(Exception e){
            Log.d("Error", e.getMessage());
        }
    }

}
