/*
 * Contract for the parsed push message commands, each run once with a fresh DbService by the
 * messaging service.
 */
package com.obrilio.travelapp.gcm.command;

import com.obrilio.travelapp.DbService;

public interface PushMessageCommand {

    void execute(DbService dbService);

}
