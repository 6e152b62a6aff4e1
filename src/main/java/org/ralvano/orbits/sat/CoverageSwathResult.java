/*
 * A SwathArea that copies another swath's fields and keeps a list of child SwathArea results.
 */
package org.ralvano.orbits.sat;

import java.util.ArrayList;

public class CoverageSwathResult extends SwathArea{

    private ArrayList<SwathArea> mchilds=new ArrayList<SwathArea>();

    public CoverageSwathResult(){
        super();
    }
    /**
     * Copies each field through its setter; saProperty is assigned directly instead.
     */
    public CoverageSwathResult(SwathArea sarea){
        this();
        setAscending(sarea.isAscending());
        setCoveredArea(sarea.getCoveredArea());
        setFootprint(sarea.getFootprint());
        setMode(sarea.getMode());
        setSat(sarea.getSat());
        setSensor(sarea.getSensor());
        setSubSwaths(sarea.getSubSwaths());
        setTimeEnd(sarea.getTimeEnd());
        setTimeStart(sarea.getTimeStart());
        setswathSize(sarea.getswathSize());
        this.saProperty = sarea.saProperty;
    }
    /**
     * Returns the live list, so changes made by the caller alter this result.
     */
    public ArrayList<SwathArea> getChilds() {
        return mchilds;
    }

    public void addChild(SwathArea sa) {
        mchilds.add(sa);
    }

    protected void setChilds(ArrayList<SwathArea> val) {
        mchilds=val;
    }

    /**
     * Removes the first element equal to sa, if there is one.
     */
    public void removeChild(SwathArea sa) {
        mchilds.remove(sa);
    }

}
