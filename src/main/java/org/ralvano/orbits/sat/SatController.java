/*
 * Drives a Satellite's orbit from a controlled clock. Manual steps move the time by step seconds,
 * while play sets it to system time on a Timer every step seconds. Each change propagates the
 * orbit core to the new Julian date, then sets PROP_POSITION.
 */
package org.ralvano.orbits.sat;

import java.util.Timer;
import java.util.TimerTask;

import calnoZa.astro.time.Time;

public class SatController {
    private double step=1;
    private Time time;
    private Satellite msat;
    private boolean play=false;
    private Timer tmr = null;
    private boolean lastStatus=false;

    /**
     * Nesting depth of pause calls.
     */
    private int pcnt=0;
    private Time startTime;
    private Time endTime;


    public SatController(Satellite sat) {
        msat = sat;
        time = new Time();
        time.set(Time.convertJD2Calendar(msat.getOrbitCore().getCurrentJulDate()).getTimeInMillis());
        

    }

    
    public synchronized void moveNext(){
        if(isPlaying()) return;
        time.addSeconds(step);
        updateToSat();
    }
    public synchronized void movePrior(){
        if(isPlaying()) return;
        time.addSeconds(-step);
        updateToSat();
    }

    public synchronized void setTime(long tm){
        time.set(tm);
        updateToSat();
    }
    public synchronized void play() {
        if(play) return;
        // Uses a non-daemon Timer. The period is step*1000 truncated to milliseconds, so step 1.5
        // gives 1500, and a step under 0.001 gives 0, which Timer rejects.
        tmr = new Timer(false);
        tmr.scheduleAtFixedRate(new TimerTask(){

            public void run() {
                moveToNow();
            }
        }, 0, (long)(step*1000));
        play=true;
    }

    public synchronized void stop() {
        if(tmr==null) return;
        if(!play) return;
        tmr.cancel();
        tmr=null;
        play=false;
    }
    /**
     * Ignored while playing, so a running timer keeps its period.
     */
    public void setStep(double step) {
        if(isPlaying()) return;
        this.step = step;
    }

    public synchronized void moveToNow() {
        time.set(System.currentTimeMillis());
        updateToSat();
    }

    private void updateToSat() {
        msat.getOrbitCore().propogate2JulDate(time.getJulianDate());
        msat.setProperty(Satellite.PROP_POSITION, this.time);
    }

    public long getTime() {
        return 0;
    }

    public boolean isPlaying() {
        return this.play;
    }

    public void pause() {
        if(pcnt==0 && play){
            stop();
            lastStatus=true;
        }
        pcnt++;
    }
    /**
     * pause, pause, resume leaves the count at 1 with play stopped. The next resume reaches 0 and
     * restarts play if the outer pause stopped it. Extra resumes clamp back to 0.
     */
    public void resume(){
        pcnt--;
        if(pcnt<=0){
            if(lastStatus){
                lastStatus=false;
                play();
            }
            pcnt=0;
        }
    }

    public void setObservationTime(Time start, Time end) {
        startTime=start;
        endTime=end;
        msat.setProperty(Satellite.PROP_ORBIT_PERIOD, true);
    }

    public Time getStartTime() {
        return this.startTime;
    }

    public Time getEndTime() {
        return this.endTime;
    }

}
