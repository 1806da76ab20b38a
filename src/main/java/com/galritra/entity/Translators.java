/*
 * Parses a translator-list response into group ids in arrival order, group names keyed by id,
 * translators grouped by their groupid, and an optional recommended translator.
 */
package com.galritra.entity;

import com.galritra.util.StringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Translators implements Serializable {
	
	public Map<Integer,List<Login>> map;
	public Map<Integer,String> groupnames;
	public List<Integer> groupIds;
	
    public Login recomtran;//系统推荐翻译
  
    public Translators(String jsonStr){
    	// When StringHelper.isNullOrEmpty reports true, all four fields stay null; otherwise the
    	// collections are created empty first, so they are non-null even if parsing then fails.
    	if(!StringHelper.isNullOrEmpty(jsonStr)){
    		map=new HashMap<Integer,List<Login>>();
        	groupnames=new HashMap<Integer, String>();
        	groupIds=new ArrayList<>();
            // One catch covers the whole parse; a missing "recomtran" key leaves recomtran null
            // and the rest is still read.
            try {
				JSONObject jsonObject=new JSONObject(jsonStr);
				JSONObject recomso=jsonObject.optJSONObject("recomtran");
				if(recomso!=null){
					recomtran=new Login(recomso);
				}
				// A missing or non-array "grouplist" throws here, and the catch then skips
				// tranlist entirely.
				JSONArray jsonArray=jsonObject.getJSONArray("grouplist");
				for(int j=0;j<jsonArray.length();j++){
					JSONObject jsonOb=jsonArray.getJSONObject(j);
					int groupid=jsonOb.getInt("groupid");
					String groupname=jsonOb.getString("groupname");
					groupnames.put(groupid,groupname);
					// groupIds keeps duplicates in order, while groupnames keeps the last name
					// seen for a repeated id.
					groupIds.add(groupid);
				}
				
				JSONArray listarray=jsonObject.getJSONArray("tranlist");
				
				// Appends each translator to its group's list in input order: groupids 2, 5, 2
				// give {2: [first, third], 5: [second]}. A groupid need not appear in grouplist.
				for(int i=0;i<listarray.length();i++){
					JSONObject jso=listarray.getJSONObject(i);
					Login translator=new Login(jso);
					List<Login> translators=new ArrayList<>();
					if(map.containsKey(translator.groupid)){
						translators =map.get(translator.groupid);
						map.remove(translator.groupid);
					}
					translators.add(translator);
					map.put(translator.groupid,translators);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    
    }
}
