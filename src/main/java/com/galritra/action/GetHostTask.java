/*
 * Picks a reachable host by asking the server for a host list and then probing every host at once.
 * execute() turns each entry into a Task for host + "/", adds it to the shared tasks list and
 * starts it. The first probe that returns a non-null answer sets the global host, calls onSuccess
 * and clears the list. A cleared list makes every later result a no-op. Failed probes drop out
 * until the last one left reports onFaild. Subclasses supply the two callbacks.
 */
package com.galritra.action;

import android.util.Log;

import com.galritra.entity.Hosts;
import com.galritra.entity.home.ResponseData;
import com.galritra.global.AsyncTask;
import com.galritra.global.GalriTraCommon;
import com.galritra.net.RestAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class GetHostTask {
	/**
	 * Holds the probes still in the race. Membership in this list decides whether a finishing
	 * probe may still report.
	 */
	List<Task> tasks=new ArrayList<>();
	public void execute(){
     RestAPI.getInstance().galriTraService().GetUrlList()
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe(new Action1<ResponseData<List<Hosts>>>() {
                 @Override
                 public void call(ResponseData<List<Hosts>> response) {
                     for (int i = 0; i < response.data.size(); i++)
                     {
                         Hosts hosts = response.data.get(i);
                         tasks.add(new Task(hosts.o2oHost + "/"));
                     }
                     // An empty host list fails at once, and the loop below then starts nothing.
                     if(tasks.isEmpty()){
                         onFaild();
                     }
                     for(Task task:tasks){
                         task.execute();
                     }
                 }
             }, new Action1<Throwable>() {
                 @Override
                 public void call(Throwable throwable) {
                     // A failure of the host-list request itself goes straight to onFaild, and no
                     // probe is started.
                     onFaild();
                 }
             });
	}

	public abstract void onSuccess(String ip);
	public abstract void onFaild();

	private class Task extends AsyncTask {
		String ip;
		public Task(String ip) {
			this.ip = ip;
		}
		@Override
		protected Object doInBackground(Object... params) throws UnsupportedEncodingException {
			try {
				// Any exception is printed and becomes null, which counts as a failed probe.
				return GalriTraCommon.getGalriTraInfo().questHostIp(ip);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object object) {
			Log.d("url____0   ip ", ip);
			if(object!=null){
				// This holds only while no other probe has won. After a win the list is empty, so
				// later successes skip this block.
				if(tasks.contains(this)){
                    GalriTraCommon.getGalriTraInfo().setHost_ip(ip);
					Log.d("url____1   ip ", ip);
                    onSuccess(ip);
				}
				// Clearing ends the race. Later failures then find size 0 and no membership, so
				// they do nothing.
				tasks.clear();
			}else{
				// With three hosts that all fail, the first two failures remove themselves (size 3
				// to 2, then 2 to 1). The third failure finds itself alone and calls onFaild.
				if(tasks.size()>1){
					tasks.remove(this);
				}else if(tasks.contains(this)){
					onFaild();
				}
			}
		}
	}
}
