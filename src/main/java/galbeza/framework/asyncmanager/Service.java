/*
 * One call per task: it takes the task's arguments and returns its result or throws.
 */
package galbeza.framework.asyncmanager;

import org.json.JSONException;

import java.io.IOException;
import java.sql.SQLException;

import galbeza.framework.exceptionhandler.RestException;

public interface Service {

    Object getData(Object... params) throws JSONException, SQLException, RestException, IOException;
}
