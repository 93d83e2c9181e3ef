/*
 * Holds one training course record as plain mutable fields: course name, date and duration, coach
 * name and portrait, a person count, a level, joined people and a trainer name, all as strings,
 * plus a Long id. Nothing here converts, validates or persists the values; callers fill it through
 * the constructor or the setters.
 */
package com.zenlerel.commonlib.bean;

public class TrainEntity {

    /**
     * Boxed, so it stays null until an id is set.
     */
    private Long id;
    private String courseName;
    private String courseDate;
    private String courseDuration;
    private String coachName;
    private String coachPortrait;
    /**
     * A count kept as a string, so any numeric use needs parsing by the caller.
     */
    private String personNum;
    private String level;//锻炼等级
    private String joinPerson;//参与人员
    private String trainPerson;//教练姓名

    /**
     * Parameters are positional and all but id are String, so swapping two arguments still
     * compiles but stores values in the wrong fields.
     */
    public TrainEntity(Long id, String courseName, String courseDate,
            String courseDuration, String coachName, String coachPortrait,
            String personNum, String level, String joinPerson, String trainPerson) {
        this.id = id;
        this.courseName = courseName;
        this.courseDate = courseDate;
        this.courseDuration = courseDuration;
        this.coachName = coachName;
        this.coachPortrait = coachPortrait;
        this.personNum = personNum;
        this.level = level;
        this.joinPerson = joinPerson;
        this.trainPerson = trainPerson;
    }

    /**
     * Leaves every field null.
     */
    public TrainEntity() {
    }

    public String getJoinPerson() {
        return joinPerson;
    }

    public void setJoinPerson(String joinPerson) {
        this.joinPerson = joinPerson;
    }

    public String getTrainPerson() {
        return trainPerson;
    }

    public void setTrainPerson(String trainPerson) {
        this.trainPerson = trainPerson;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getCourseDuration() {
        return courseDuration;
    }

    public void setCourseDuration(String courseDuration) {
        this.courseDuration = courseDuration;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getCoachPortrait() {
        return coachPortrait;
    }

    public void setCoachPortrait(String coachPortrait) {
        this.coachPortrait = coachPortrait;
    }

    public String getPersonNum() {
        return personNum;
    }

    public void setPersonNum(String personNum) {
        this.personNum = personNum;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


}
