/*
 * Holds one captured snapshot as plain strings: who took it, the image file path, the capture
 * details, a note, the camera mode and an upload flag. DatabaseHandler.getUnUploadedSnapshots
 * returns lists of these. UploadService reads the getters to build each upload request, so the
 * values it needs must be present and readable as text.
 */
package com.obdatix.Objects;

public class RecordSnap {

    private String userName;
    private String picPath;
    private String region;
    private String disorder;
    private String pathology;
    private String date;
    private String note;
    private String cameraMode;
    /**
     * Upload status is kept as text, not a boolean; both constructors start it at "false", so a
     * new record counts as not yet uploaded.
     */
    private String uploaded;

    /**
     * Starts every text field empty, so getters return no null until a setter is given one.
     */
    public RecordSnap(){
        userName = "";
        picPath = "";
        region = "";
        disorder = "";
        pathology = "";
        date = "";
        note = "";
        cameraMode = "";
        uploaded = "false";
    }

    /**
     * Takes every field except the upload flag, which always begins as "false"; arguments are
     * stored as given, including null.
     */
    public RecordSnap(String userName, String picPath, String region, String disorder, String pathology, String date, String note, String cameraMode){
        this.userName = userName;
        this.picPath = picPath;
        this.region = region;
        this.disorder = disorder;
        this.pathology = pathology;
        this.date = date;
        this.note = note;
        this.cameraMode = cameraMode;
        this.uploaded = "false";
    }

    /**
     * Set user name.
     * @param userName User name.
     */
    public void setUserName(String userName){
        this.userName = userName;
    }

    /**
     * Set the file picPath.
     * @param picPath Snapshot's file picPath
     */
    public void setPicPath(String picPath){
        this.picPath = picPath;
    }

    /**
     * Set capture region.
     * @param region Capture region.
     */
    public void setRegion(String region){
        this.region = region;
    }

    /**
     * Set disorder.
     * @param disorder Disorder.
     */
    public void setDisorder(String disorder){
        this.disorder = disorder;
    }

    /**
     * Set pathology.
     * @param pathology Pathology.
     */
    public void setPathology(String pathology){
        this.pathology = pathology;
    }

    /**
     * Set date (Server formatted: yyyy-MM-dd)
     * @param date Date.
     */
    public void setDate(String date){
        // UploadService parses this value with the pattern yyyy-MM-dd, so any other layout makes
        // that snapshot's upload be skipped.
        this.date = date;
    }

    /**
     * Set note.
     * @param note User Note.
     */
    public void setNote(String note){
        this.note = note;
    }

    /**
     * Set camera mode.
     * @param cameraMode Camera mode
     */
    public void setCameraMode(String cameraMode){
        this.cameraMode = cameraMode;
    }

    /**
     * Set boolean status of upload.
     * @param uploaded Snapshot was uploaded or not.
     */
    public void setUploaded(String uploaded){
        this.uploaded = uploaded;
    }


    /**
     * Get user name.
     */
    public String getUserName(){
        return this.userName;
    }

    /**
     * Get file picPath.
     */
    public String getPicPath(){
        // UploadService passes this path on as the file to send.
        return this.picPath;
    }

    /**
     * Get capture region.
     */
    public String getRegion(){
        return this.region;
    }

    /**
     * Get disorder.
     */
    public String getDisorder(){
        return this.disorder;
    }

    /**
     * Get pathology.
     */
    public String getPathology(){
        return this.pathology;
    }

    /**
     * Get date (Server formatted: yyyy-MM-dd)
     */
    public String getDate(){
        return this.date;
    }

    /**
     * Get note.
     */
    public String getNote(){
        return this.note;
    }

    /**
     * Get camera mode.
     */
    public String getCameraMode(){
        return this.cameraMode;
    }

    /**
     * Get boolean status of upload.
     */
    public String getUploaded(){
        return this.uploaded;
    }


}
