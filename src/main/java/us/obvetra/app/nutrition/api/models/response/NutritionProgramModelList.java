/*
 * Wraps a raw list of nutrition programs; the no-argument constructor leaves the list null.
 */
package us.obvetra.app.nutrition.api.models.response;

import java.util.List;

public class NutritionProgramModelList {

    private List list;

    public NutritionProgramModelList() {
    }

    public NutritionProgramModelList(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
