/*
 * A broadcast receiver that reads the Version serialized under the "data" extra and passes it,
 * possibly null, to the subclass's onVersion.
 */
package com.talnerex.android.eschool.version;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class VersionReceiver extends BroadcastReceiver{

	@Override
	public final void onReceive(Context context, Intent intent) {
		Version newVersion = (Version) intent.getSerializableExtra("data");
		onVersion(newVersion);
	}
	
	protected abstract void onVersion(Version v);
}
