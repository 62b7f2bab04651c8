/*
 * Holds one sample of a dragged card's pause: where it stopped, when the pause began and was last
 * seen, and a speed. setNextStopTime decides the stopped flag once the gap from beginStopTime
 * reaches STOP_MOMENT, so beginStopTime must be set first. isSameDirectionY compares this sample
 * with a previous one, cloneAll copies one sample into another and reset zeros every field.
 */
package fenveto.onefinger.androidfree.main.folder;

import fenveto.onefinger.androidfree.util.AppUtils;

public class AppCardStopMoment {
    private boolean isStoped;
    private int stopX;
    private int stopY;
    private long beginStopTime;
    private long nextStopTime;
    private int speed;

    /**
     * 作为stop的约定时间 (ms)
     */
    public static final int STOP_MOMENT = 700;

    /**
     * Sets only the flag and position; times and speed keep their earlier values.
     */
    public void create(boolean _isStoped, int _x,int _y){
        isStoped = _isStoped;
        stopX = _x;
        stopY = _y;
    }

    public void cloneAll(AppCardStopMoment source){
        this.isStoped = source.isStoped();
        this.stopX = source.getStopX();
        this.stopY = source.getStopY();
        this.beginStopTime = source.getBeginStopTime();
        this.nextStopTime = source.getNextStopTime();
        this.speed = source.getSpeed();
    }

    public void reset(){
        this.isStoped = false;
        this.stopX = 0;
        this.stopY = 0;
        this.beginStopTime = 0;
        this.nextStopTime = 0;
        this.speed = 0;
    }

    /**
     * 前次 和当前 的Y方向都是向上或都是向下
     */
    public boolean isSameDirectionY(int nowY,int lastY,AppCardStopMoment lastStop){

        // True only when this sample is stopped, the finger moved at least 2 dp since lastY, and
        // lastStop, this stop and nowY lie in one strictly rising or falling order; for example
        // lastStop at 80, this stop at 100, nowY 120 and lastY 110 give true whenever 2 dp is at
        // most 10 px. The flag of lastStop is not checked.
        int threashold2px2dp = AppUtils.dp2px(2);
        return this.isStoped && Math.abs(nowY-lastY) >= threashold2px2dp &&
                ((nowY> this.stopY && this.stopY > lastStop.stopY)||(nowY< this.stopY && this.stopY < lastStop.stopY));
    }

    public boolean isStoped() {
        return isStoped;
    }

    public void setStoped(boolean stoped) {
        isStoped = stoped;
    }

    public int getStopX() {
        return stopX;
    }

    public void setStopX(int stopX) {
        this.stopX = stopX;
    }

    public int getStopY() {
        return stopY;
    }

    public void setStopY(int stopY) {
        this.stopY = stopY;
    }

    public long getBeginStopTime() {
        return beginStopTime;
    }

    public void setBeginStopTime(long beginStopTime) {
        this.beginStopTime = beginStopTime;
    }

    public long getNextStopTime() {
        return nextStopTime;
    }

    public void setNextStopTime(long nextStopTime) {
        this.nextStopTime = nextStopTime;
        // With beginStopTime 1000, a next time of 1650 gives 650 and clears the flag, while 1700
        // gives 700 and sets it; any earlier setStoped value is overwritten.
        long stop = nextStopTime - beginStopTime;
        isStoped = stop >= STOP_MOMENT ? true : false;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    @Override
    public String toString() {
        return "AppCardStopMoment [isStoped=" + isStoped + ", stopX=" + stopX + ", stopY=" + stopY + ", beginStopTime=" + beginStopTime + ", nextStopTime=" +
                nextStopTime + ", speed=" + speed + "]";
    }

}
