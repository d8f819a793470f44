/*
 * Plain holder for one track record: an int id, a string tid, a name and a trajectory string. Each
 * field has a getter and setter with no checks.
 */
package com.pelnotra.app.bean;

public class TrackInfo {

    public int id;
    public String tid;
    public String trname;
    public String trajectory;

    public int getId() {
        return id;
    }

    public String getTid() {
        return tid;
    }

    public String getTrajectory() {
        return trajectory;
    }

    public String getTrname() {
        return trname;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTrajectory(String trajectory) {
        this.trajectory = trajectory;
    }

    public void setTrname(String trname) {
        this.trname = trname;
    }

    /**
     * Unset strings print as null inside the quotes, because string concatenation turns a null
     * reference into the text null.
     */
    @Override
    public String toString() {
        return "TrackInfo{" +
                "id=" + id +
                ", tid='" + tid + '\'' +
                ", trname='" + trname + '\'' +
                ", trajectory='" + trajectory + '\'' +
                '}';
    }
}
