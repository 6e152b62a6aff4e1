/*
 * Gathers satellites, interest areas and a start and end Time, and solveRequest turns them into
 * CoverageSwathResult items. It pauses every satellite's controller and checks that at least one
 * satellite, one area and both dates are present. It then asks each satellite for swath
 * opportunities over each area in the window, wraps each swath, optionally refines the list by
 * sensor mode, and resumes the controllers. Every ISatellite must be a Satellite, because solving
 * casts to it. Bad input produces an empty list plus a message that getLastErrorMessage hands out
 * once.
 */
package org.ralvano.orbits.CoverageTool;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.ralvano.lib.utilities.Log;
import org.ralvano.orbits.sat.CoverageSwathResult;
import org.ralvano.orbits.sat.ISatellite;
import org.ralvano.orbits.sat.SatException;
import org.ralvano.orbits.sat.Satellite;
import org.ralvano.orbits.sat.SensorMode;
import org.ralvano.orbits.sat.SwathArea;

import calnoZa.astro.time.Time;

public class CoverageRequest {
    /**
     * Messages stored in lastError when solveRequest rejects its input. The checks run in this
     * order, so only the first one that fails is reported.
     */
    private static String NO_SATS_FOUND = "No satellite selected.";
    private static String NO_INTEREST_AREA = "No interest area selected.";
    private static String NO_DATE_SELECTED = "No date selected.";

    private Time firstDate;
    private Time secondDate;
    /**
     * Both lists are held by reference. Setters adopt the caller's list and getters expose the
     * live one, so edits made through either side change what the next solveRequest iterates.
     */
    private ArrayList<InterestArea> mInterestArea = new ArrayList<>();
    private ArrayList<ISatellite> mISatellite = new ArrayList<>();

    //Cleared after reading
    private String lastError = null;

    public CoverageRequest() {
        firstDate = null;
        secondDate = null;
    }

    public Time getFirstDate() {
        return firstDate;
    }

    public void setFirstDate(Time val) {
        firstDate = val;
    }

    public ArrayList<InterestArea> getInterestArea() {
        return mInterestArea;
    }

    public void setInterestArea(ArrayList<InterestArea> val) {
        mInterestArea = val;
    }

    public Time getSecondDate() {
        return secondDate;
    }

    public void setSecondDate(Time val) {
        secondDate = val;
    }

    public void addInterestArea(InterestArea larea) {
        mInterestArea.add(larea);
    }

    public void addSat(ISatellite sat) {
        mISatellite.add(sat);
    }

    public ArrayList<ISatellite> getISatellite() {
        return mISatellite;
    }

    public void setISatellite(ArrayList<ISatellite> val) {
        mISatellite = val;
    }

    /**
     * Solve the coverage request
     *
     * @param checkSensor check sensor capabilities (can take more time)
     * @return list of areas swathed
     */
    public ArrayList<CoverageSwathResult> solveRequest(boolean checkSensor) {
        //Freeze the satellites' controllers while computing
        for (ISatellite st : this.getISatellite()) {
            ((Satellite) st).getSatController().pause();
        }

        ArrayList<CoverageSwathResult> ret = new ArrayList<>();
        try {
            // Each failed check returns an empty list. A successful run does not reset lastError, so
            // an earlier message that was never read is still there.
            if (mISatellite.size() == 0) {
                lastError = NO_SATS_FOUND;
                return ret;
            }
            if (mInterestArea.size() == 0) {
                lastError = NO_INTEREST_AREA;
                return ret;
            }
            if (firstDate == null || secondDate == null) {
                lastError = NO_DATE_SELECTED;
                return ret;
            }

            for (ISatellite sat : mISatellite) {
                System.out.println("Processing sat: " + sat.getName());
                for (InterestArea area : mInterestArea) {
                    System.out.println("\tArea: " + area.getName());
                    System.out.println("\tFrom " + firstDate.getDateTimeStr() + " to " + secondDate.getDateTimeStr());
                    // The elapsed wall-clock time covers only the opportunity search for this
                    // satellite and area pair.
                    long time = System.currentTimeMillis();

                    // Every satellite is searched against every area over the same window. Results are
                    // therefore ordered by satellite, then by area, then in the order
                    // getOpportunityFor returns them.
                    ArrayList<SwathArea> ris = sat.getOpportunityFor(area, getFirstDate(), getSecondDate());
                    time = System.currentTimeMillis() - time;
                    System.out.println("computational time: " + time + " ms");
                    System.out.println("\tfound " + ris.size() + " opportunities.");
                    for (SwathArea itm : ris) {
                        ret.add(new CoverageSwathResult(itm));
                    }
                }
            }

            if (checkSensor) {
                // Refinement replaces the list and may drop items. Without it, every raw swath is
                // returned unfiltered.
                ret = checkSensorMode(ret);
            }
            return ret;
        } finally {
            //Unfreeze the satellites, also after an input error or an exception
            for (ISatellite st : this.getISatellite()) {
                ((Satellite) st).getSatController().resume();
            }
        }
    }

    /**
     * Search for enabled sensor modes while refining swaths
     *
     * @param out output list
     * @return the refined list of swaths
     */
    private ArrayList<CoverageSwathResult> checkSensorMode(ArrayList<CoverageSwathResult> out) {
        // The input's CoverageSwathResult items are iterated as SwathArea and cast back on output.
        // Input order is kept, and items are dropped only in the branch where enabled modes meet a
        // satellite with mode search.
        ArrayList<CoverageSwathResult> ret = new ArrayList<>();

        for (SwathArea itm : out) {
            //If the sensor wants autodetect
            if (itm.getSensor().getValue("autodetect") != null &&(Boolean) itm.getSensor().getValue("autodetect") == true) {
                // Every mode the satellite finds for this swath's time span and covered area is
                // enabled, whatever its previous state, and its swaths become children. A
                // SatException is logged and that mode skipped.
                List<SensorMode> rs = ((Satellite)itm.getSat()).searchForModes(itm.getTimeStart(), itm.getTimeEnd(), itm.getCoveredArea(), itm.getSensor());
                for (SensorMode smode: rs){
                    try{
                        smode.setEnabled(true);
                        List<SwathArea> swt = ((Satellite)itm.getSat()).getSwath(itm, smode.getName());
                        for (SwathArea itmswt : swt) {
                            ((CoverageSwathResult) itm).addChild(itmswt);
                        }
                    }catch (SatException ex){
                        Log.exception(ex.getMessage(), ex);
                    }
                }
                // Autodetected items are always kept, even when no mode yields a child.
                ret.add((CoverageSwathResult) itm);
                continue;
            }
            
            //Else if there are sensormodes but the autodetect is not on
            ArrayList<SensorMode> sns = itm.getSensor().getSensorModes();
            // The number of enabled modes decides which of the remaining branches runs.
            int nactive = 0;
            for (SensorMode is : sns) {
                if (is.isEnabled()) {
                    nactive++;
                }
            }

            if (nactive > 0) {
                // With mode search available, a mode contributes only if it is both enabled and
                // among those found. For example, with A and C enabled and the search finding B
                // and C, only C's swaths are added.
                if (((Satellite)itm.getSat()).hasModesSearch()) {
                    List<SensorMode> rs = ((Satellite)itm.getSat()).searchForModes(itm.getTimeStart(), itm.getTimeEnd(), itm.getCoveredArea(), itm.getSensor());
                    for (SensorMode sitm : sns) {
                        if (rs.contains(sitm) && sitm.isEnabled()) {
                            try {
                                List<SwathArea> swt = ((Satellite)itm.getSat()).getSwath(itm, sitm.getName());
                                for (SwathArea itmswt : swt) {
                                    ((CoverageSwathResult) itm).addChild(itmswt);
                                }
                            } catch (SatException ex) {
                                Logger.getLogger(CoverageRequest.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                    }
                    // Items left with no children are dropped, so a swath for which no enabled
                    // mode was found vanishes from the result.
                    if (((CoverageSwathResult) itm).getChilds().size()>0)
                        ret.add((CoverageSwathResult) itm);
                }
                else{
                    ((CoverageSwathResult) itm).addChild(itm);
                    // Without mode search nothing can be checked, so the swath is recorded as its
                    // own child and kept.
                    ret.add((CoverageSwathResult) itm);
                }
            } else {
                // When no mode is enabled, the swath passes through unchanged.
                ret.add((CoverageSwathResult) itm);
            }

        }
    return ret;
    }

    /**
     * Clears the live list. If a list was installed through setInterestArea, that list is the
     * caller's own.
     */
    public void clearInterestArea() {
        mInterestArea.clear();
    }

    /**
     * Clears the live list. If a list was installed through setISatellite, that list is the
     * caller's own.
     */
    public void clearSat() {
        mISatellite.clear();
    }

    /**
     * Gets last error produced by solveRequest()
     * 
     * @return an error or null
     */
    public String getLastErrorMessage(){
        // Read-and-clear: a second call returns null until solveRequest fails again.
        String ret=lastError;
        lastError = null;
        return ret;
    }
    
}
