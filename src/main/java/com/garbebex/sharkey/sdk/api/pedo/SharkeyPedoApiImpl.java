package com.garbebex.sharkey.sdk.api.pedo;

import com.garbebex.sharkey.sdk.api.comm.bean.PedoData;
import com.garbebex.sharkey.sdk.api.pedo.bean.SportsRes;
import com.garbebex.sharkey.sdk.api.pedo.bean.StepBase;

public class SharkeyPedoApiImpl implements ISharkeyPedoApi {
    private static final ISharkeyPedoApi INSTANCE = new SharkeyPedoApiImpl();

    private SharkeyPedoApiImpl() {
    }

    public static ISharkeyPedoApi getInstance() {
        return INSTANCE;
    }

    /**
     * Type 2 counts all steps at the blended step length; otherwise walking steps count at the
     * plain step length and running steps at 1.5 times it.
     */
    @Override
    public SportsRes getSportsRes(PedoData pedoData, int height, int weight) {
        SportsRes res = new SportsRes();
        if (pedoData.getType() == 2) {
            StepBase all = new StepBase(height, weight);
            all.setStepNumAll(pedoData.getAllNumData());
            all.calcDistanceAndKCal();
            res.setDistance(all.getStepDistance());
            res.setkCal(all.getkCalStep());
        } else {
            Steps walk = new Steps(height, weight, 1.0F, pedoData.getWalkNumData());
            Steps run = new Steps(height, weight, 1.5F, pedoData.getRunNumData());
            res.setDistanceWalk(walk.getStepDistance());
            res.setkCalWalk(walk.getkCalStep());
            res.setDistanceRun(run.getStepDistance());
            res.setkCalRun(run.getkCalStep());
            res.setDistance(walk.getStepDistance() + run.getStepDistance());
            res.setkCal(walk.getkCalStep() + run.getkCalStep());
        }
        return res;
    }

    private static class Steps extends StepBase {
        Steps(int height, int weight, float stepLenRatio, int steps) {
            super(height, weight);
            setStepNumAll(steps);
            setStepDistance(height == 0 ? 0.0F : calcDistance(getCommonStepLen() * stepLenRatio, steps));
            setkCalStep(weight == 0 ? 0 : (int) calcKcal(getStepDistance()));
        }
    }
}
