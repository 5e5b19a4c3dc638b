// Stand-in for the band vendor's app-side decorator (no served package): turns a band sport record and step length into hourly items.
package com.lakala.platform;

import com.lakala.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;

/**
 * Each hour's distance adds up its walk steps times the walking step length and its run steps
 * times the running one (centimetres, so divided by 100 for metres). The record knows no wearer, so its calorie stays 0;
 * callers work calories out from the wearer's data.
 */
public class LDSportRecordLKLDecorator extends SportsRecord {

    public LDSportRecordLKLDecorator(LDSportRecord sportRecord, LDStepSize stepSize) {
        int walkStep = stepSize == null ? 0 : stepSize.getWalkStep();
        int runStep = stepSize == null ? 0 : stepSize.getRunStep();
        for (LDSportRecord.LDSportRecordItem item : sportRecord.getSportRecordItems()) {
            int centimetres = item.getWalkSteps() * walkStep + item.getRunSteps() * runStep;
            record.add(new SportsRecordHourItem(item.getRunSteps(), item.getWalkSteps(), centimetres / 100, 0));
        }
    }
}
