/*
 * Holds one entry of a rotation listing (id, date, session id and name, duration, start time,
 * registration date) through plain getters and setters. It has no serialization annotations, so a
 * field-name-based JSON mapper only fills fields whose keys match these exact capitalised names.
 */
package com.ems.simregister.model;

public class RotationItemResponse {
    /**
     * Primitive int fields read as 0 when the value is absent, so 0 cannot be told apart from a
     * missing key.
     */
    private int Id;
    private String Date;
    private int SessionId;
    private int Duration;
    private String StartTime;
    private String SessionName;
    private String registrationDate;

    public String getDate() {
        return Date;
    }

    public int getDuration() {
        return Duration;
    }

    public int getId() {
        return Id;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public int getSessionId() {
        return SessionId;
    }

    public String getSessionName() {
        return SessionName;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setRegistrationDate(String registrationDate) {
        this.registrationDate = registrationDate;
    }

    public void setSessionId(int sessionId) {
        SessionId = sessionId;
    }

    public void setSessionName(String sessionName) {
        SessionName = sessionName;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }
}
