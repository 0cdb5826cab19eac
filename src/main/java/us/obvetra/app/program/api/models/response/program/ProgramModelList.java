/*
 * Wraps a raw list of programs; the no-argument constructor leaves the list null.
 */
package us.obvetra.app.program.api.models.response.program;

import java.util.List;

public class ProgramModelList {

    private List list;

    public ProgramModelList() {
    }

    public ProgramModelList(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }
}
