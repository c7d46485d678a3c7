package com.lorvidex.micoach.planchooser;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the plan objectives once from the assets file plan_objectives.json: a JSON array of
 * objectives (id, type, targetDistance, gender, imageUri and plans with alias, type, targetTime and
 * gender). Every objective type has a list in the result, empty when the file has none of it.
 */
@Singleton
public class AssetsPlanObjectivesService implements PlanObjectivesService {

    private static final Logger LOGGER = LoggerFactory.getLogger(AssetsPlanObjectivesService.class);

    private static final String FILE_NAME = "plan_objectives.json";

    private final AssetManager assetManager;

    private Map<PlanObjectiveType, List<PlanObjective>> objectives;

    @Inject
    public AssetsPlanObjectivesService(Context context) {
        assetManager = context.getAssets();
    }

    @Override
    public synchronized Map<PlanObjectiveType, List<PlanObjective>> getPlanObjectives() {
        if (objectives == null) {
            objectives = new EnumMap<PlanObjectiveType, List<PlanObjective>>(PlanObjectiveType.class);
            for (PlanObjectiveType type : PlanObjectiveType.values()) {
                objectives.put(type, new ArrayList<PlanObjective>());
            }
            for (PlanObjective objective : readObjectives()) {
                objectives.get(objective.getType()).add(objective);
            }
        }
        return objectives;
    }

    private List<PlanObjective> readObjectives() {
        List<PlanObjective> list = null;
        try {
            InputStreamReader reader = new InputStreamReader(assetManager.open(FILE_NAME), "UTF-8");
            try {
                list = new Gson().fromJson(reader, new TypeToken<List<PlanObjective>>() {
                }.getType());
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            LOGGER.error("Can not read plan objectives.", e);
        }
        return list != null ? list : new ArrayList<PlanObjective>();
    }
}
