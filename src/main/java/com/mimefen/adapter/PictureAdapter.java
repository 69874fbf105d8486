/*
 * Backs a list of room pictures, where each row shows a frame whose background follows a numeric
 * status, a picture decoded from bytes and an editable room name. iFrameProperty sets the mode
 * getView binds in: 41 makes names editable and turns a frame click into an edit broadcast, 42
 * writes status 32 to the database for every bound row not at status 34, and any other value draws
 * the stored status. addSaveImageBuffer and addSaveRoomName queue edits in saveVec and mirror them
 * into pictureVec so the list shows them at once, and updateSaveElement later writes the queue
 * through PicDatabaseHelper. The click and long-click handlers write status straight to the
 * database and send broadcasts through Utils.
 */
package com.mimefen.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.mimefen.R;
import com.mimefen.database.PicDatabaseHelper;
import com.mimefen.database.PicVariableAtom;
import com.mimefen.utils.Consts;
import com.mimefen.utils.Utils;

import java.util.Vector;

public class PictureAdapter extends BaseAdapter{
    
    /**
     * The rows shown. A position doubles as the row id, so ids passed to the add methods index
     * into this vector and must be in range.
     */
    private Vector<PicVariableAtom> pictureVec;
    /**
     * Pending edits waiting for updateSaveElement. The add methods update an entry that already
     * has the id instead of adding another.
     */
    private Vector<PicVariableAtom> saveVec = new Vector<PicVariableAtom>();
    private LayoutInflater inflater;
    private DisplayMetrics dm;
    /**
     * 40 is neither 41 nor 42, so by default getView takes the status-drawing branch.
     */
    private int iFrameProperty = 40; 
    /**
     * Bit mask with one bit per position, e.g. position 3 sets 1<<3 = 8. As a byte it only has
     * bits for positions 0 to 7.
     */
    private byte byRoomSelect = 0;
    Activity m_activity;

    public PictureAdapter(Vector<PicVariableAtom> vecPicture, Activity context) {
    	m_activity = context;
        pictureVec = vecPicture;
        inflater = LayoutInflater.from(context);
        dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        byRoomSelect = 0;
    }
    @Override
    public int getCount() {
        // A null vector gives an empty list instead of failing.
        return pictureVec != null ? pictureVec.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return pictureVec.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    public void setFrameProperty(int iProperty)
    {
    	iFrameProperty = iProperty;
    }
    /**
     * Every queued entry with this id gets the buffer; otherwise a new entry is seeded with the
     * row's current status and name. The buffer also goes into pictureVec, so the next getView
     * shows it before it is saved.
     */
    public void addSaveImageBuffer(int id, byte[] byImageBuffer)
    {
    	int iSize = 0;
    	boolean bExist = false;
    	iSize = saveVec.size();
    	if(iSize > 0)
    	{
    		for (int i = 0; i < iSize; i++)
    		{
    			if(saveVec.get(i).getId() == id)
    			{
    				PicVariableAtom picAtom = saveVec.get(i);
    				picAtom.ImageBuffer = byImageBuffer;
    				bExist = true;
    			}
    		}
    	}
    	if(!bExist)
    	{
    		PicVariableAtom picAtom = new PicVariableAtom();
    		picAtom.id = id;
    		picAtom.ImageBuffer = byImageBuffer;
    		saveVec.add(picAtom);
    		// The atom is already in saveVec, so filling it after add still reaches the queued
    		// entry.
    		picAtom.Selstatus = pictureVec.get(id).getFrameStatus();
    		picAtom.RoomName = pictureVec.get(id).getRoomName();
    	}
    	pictureVec.get(id).ImageBuffer = byImageBuffer;
			
		
    }
    public void addSaveRoomName(int id, String sRoomName)
    {
    	// Names of 7 or more characters are dropped entirely, neither queued nor shown: "Bedroom"
    	// (7) is ignored and "Bath" (4) is kept. The row's TextWatcher calls this on every change.
    	if(sRoomName.length() < 7)
    	{		    
    		int iSize = 0;
    		boolean bExist = false;
    		iSize = saveVec.size();
    		if(iSize > 0)
    		{
    			for (int i = 0; i < iSize; i++)
    			{
    				if(saveVec.get(i).getId() == id)
    				{
    					PicVariableAtom picAtom = saveVec.get(i);
    					picAtom.RoomName = sRoomName;
    					bExist = true;
    				}
    			}
    		}
    		if(!bExist)
    		{
    			PicVariableAtom picAtom = new PicVariableAtom();
    			picAtom.id = id;
    			picAtom.Selstatus = pictureVec.get(id).getFrameStatus();
    			picAtom.ImageBuffer = pictureVec.get(id).getImageBuffer();
    			picAtom.RoomName = sRoomName;
    			saveVec.add(picAtom);
    		}
    		pictureVec.get(id).RoomName = sRoomName;    					    	    	    	
    	}        	
    }
    /**
     * Writes each queued entry with UpdateOrInsertContent. The queue is not cleared, so a second
     * call writes the same entries again, and the method returns true whether or not anything was
     * queued.
     */
    public boolean updateSaveElement()
    {
    	int iSize = 0;
    	iSize = saveVec.size();
    	if(iSize > 0)
    	{
    		for (int i = 0; i < iSize; i++)
        	{
        		ContentValues contentValue = new ContentValues();
	    	    contentValue.put("id",saveVec.get(i).getId());
	    	    // The status at save time, as a long press may have changed it since the entry was queued.
	    	    contentValue.put("Selstatus",pictureVec.get(saveVec.get(i).getId()).getFrameStatus());
	    		contentValue.put("Image",saveVec.get(i).getImageBuffer());
	    		contentValue.put("Romename",saveVec.get(i).getRoomName());
	    		PicDatabaseHelper.UpdateOrInsertContent(m_activity,contentValue);

        	}
        	return true;
    	}    	
    	return true;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Read once, before binding; the click handlers read status again from the database
        // instead of using this value.
        int iFrameStatus = pictureVec.get(position).getFrameStatus(); 

        if (convertView == null) {
            // use custom picture_item layout
            convertView = inflater.inflate(R.layout.picture_item, null);
            // init the component
            viewHolder = new ViewHolder();
            viewHolder.frame = (ImageView) convertView.findViewById(R.id.frame);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (EditText) convertView.findViewById(R.id.title);
            // add viewHolder to convertView
            convertView.setTag(viewHolder);

        } else {
            // get the contain of viewHolder and reuse          
            viewHolder = (ViewHolder) convertView.getTag();
            // the watcher of the position this row was bound to before
            viewHolder.title.removeTextChangedListener(viewHolder.watcher);
        }
        // In mode 41 every row gets a gray frame whatever its status, and the name becomes
        // editable on a dark background.
        if(iFrameProperty == 41)
        {
        	viewHolder.frame.setBackgroundResource(R.drawable.frame_gray); 
        	viewHolder.title.setEnabled(true);
        	viewHolder.title.setBackgroundColor(Color.parseColor("#333333"));
        }    
        else if(iFrameProperty == 42)
        {
        	if(34 != iFrameStatus)
        	{
        		viewHolder.frame.setBackgroundResource(R.drawable.frame_blue); 
        		// Only the database row changes here; pictureVec keeps its old status.
        		PicDatabaseHelper.UpdateFrameStatus(m_activity, position, 32);
        	}
        	
        }        
        else
        {
        	// Any status other than 32, 31 or 34 sets no background, which leaves the one from the
        	// row's previous binding.
        	if(32 == iFrameStatus)
        	{
        		viewHolder.frame.setBackgroundResource(R.drawable.frame_blue);    
        		// The compound assignment narrows to byte, so positions above 7 add no bit.
        		byRoomSelect |= 1<<position;
        	} 
        	else if(31 == iFrameStatus)
            {
            	viewHolder.frame.setBackgroundResource(R.drawable.frame_white); 
            }
        	else if(34 == iFrameStatus)
            {
            	viewHolder.frame.setBackgroundResource(R.drawable.frame_red); 
            }
        	viewHolder.title.setEnabled(false);
        	viewHolder.title.setBackgroundColor(Color.TRANSPARENT);
        }
        // This runs after the old watcher is removed and before the new one is added, so binding a
        // row does not queue a name save.
        viewHolder.title.setText(pictureVec.get(position).getRoomName());
        // set the picture to component
        byte[] byImageBuffer = pictureVec.get(position).getImageBuffer();
        if(byImageBuffer != null)
        {
        	// Decoded again on every bind. If the bytes are not an image, decodeByteArray returns
        	// null and the image is cleared.
        	Bitmap bitmap = BitmapFactory.decodeByteArray(byImageBuffer, 0, byImageBuffer.length);        	
        	viewHolder.image.setImageBitmap(bitmap);
        }
        else
        {
        	// Clears a recycled row so it does not show the previous position's picture.
        	viewHolder.image.setImageDrawable(null);
        }
        viewHolder.watcher = new TextWatcher(){
        	@Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
        		// Queues the whole current text for the position captured at bind time.
        		addSaveRoomName(position,viewHolder.title.getText().toString());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        viewHolder.title.addTextChangedListener(viewHolder.watcher);
        

        
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				switch (v.getId()) {
				case R.id.frame:
					if(iFrameProperty == 41)
					{
						Intent bro = new Intent(Consts.picture_edit_broadcast);
						// The position is sent as a one-element string array under "pic_edt", and
						// the activity stays open in this mode.
						String[] sPos = { ""+position };
						bro.putExtra("pic_edt", sPos);
						m_activity.sendBroadcast(bro);
					}
					else{
						// Status and mode come from the database, not from pictureVec or
						// iFrameProperty.
						int iFrame = PicDatabaseHelper.ReadFrameStatus(m_activity, position);
						int iProperty = PicDatabaseHelper.ReadFrameProperty(m_activity);
						if(31 == iFrame || iProperty == 42){
							viewHolder.frame.setBackgroundResource(R.drawable.frame_blue);		
		            		PicDatabaseHelper.UpdateSingleFrameStatus(m_activity, position, 32);
							PicDatabaseHelper.UpdateFrameProperty(m_activity, 40);				      
							// Stored one-based: position 0 is saved as room 1.
							PicDatabaseHelper.UpdateOrInsertSelectedRoom(m_activity, position+1);
							// Replaces the mask so only this room's bit is set, e.g. position 2
							// gives 4.
							byRoomSelect = (byte) (1 << position); 
							SendSelectedRoomBroadcast(byRoomSelect);
						}
						// Outside mode 41 the activity closes after every frame click, whether or
						// not a room was selected.
						m_activity.finish();
					}
					break;				
				}
				
				
			}
		};

		View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {	
				// only one room stays selected: reset every selected frame first
				for(int i=0;i<8;i++)
				{
					// Uses a fixed count of 8 and assumes database rows and pictureVec entries
					// exist for ids 0 to 7.
					PicVariableAtom picAtom = PicDatabaseHelper.ReadPicAtom(m_activity, i);
					if(picAtom.Selstatus == 32)
					{
						PicDatabaseHelper.UpdateFrameStatus(m_activity, i, 31);
						pictureVec.get(i).Selstatus = 31;						
					}
				}		
				switch (v.getId()) {
				case R.id.frame:					
					// Read after the reset loop, so a row that was at 32 now reads 31 and takes
					// the first branch.
					PicVariableAtom picAtom = PicDatabaseHelper.ReadPicAtom(m_activity, position);
					if(picAtom.Selstatus != 34)
					{
						viewHolder.frame.setBackgroundResource(R.drawable.frame_red);
						
						ContentValues contentValue = new ContentValues();
	            	    contentValue.put("id",position);
	            	    contentValue.put("Selstatus",34);
	            		contentValue.put("Image",picAtom.ImageBuffer);
	            		contentValue.put("Romename",picAtom.RoomName);
	            		PicDatabaseHelper.UpdateOrInsertContent(m_activity,contentValue);
	            		
	            		PicDatabaseHelper.UpdateFrameStatus(m_activity, position, 34);
	            		pictureVec.get(position).Selstatus = 34; 
	            		// Light flag 0 goes with status 34, and flag 1 with status 32 below.
	            		SendLightSwitchBroadcast(position,0);
					}
					else
            		{
		            	// The white background lasts only until notifyDataSetChanged rebinds the
		            	// row, where status 32 draws blue in the default mode.
		            	viewHolder.frame.setBackgroundResource(R.drawable.frame_white); 		                		
                		ContentValues contentValue = new ContentValues();
                		contentValue.put("id",position);
                		contentValue.put("Selstatus",32);
                		contentValue.put("Image",picAtom.ImageBuffer);
                		contentValue.put("Romename",picAtom.RoomName);
                		PicDatabaseHelper.UpdateOrInsertContent(m_activity,contentValue);
                		
                		PicDatabaseHelper.UpdateFrameStatus(m_activity, position, 32);
                		pictureVec.get(position).Selstatus = 32; 
                		SendLightSwitchBroadcast(position,1);
            		}
					notifyDataSetChanged();
					break;
				}

				// Returning true consumes the long press, so onClick does not also run.
				return true;
			}
		};

        
        
        // Set on every bind so the listeners capture this binding's position and holder.
        viewHolder.frame.setOnClickListener(onClickListener);
        viewHolder.frame.setOnLongClickListener(onLongClickListener);       
        return convertView;
    }
   

    void SendSelectedRoomBroadcast(byte byRoom)
    {
		Utils.SendSelectedSingleRoomBroadcast(m_activity, byRoom);
    }
    void SendLightSwitchBroadcast(int id,int iLight)
    {
		Utils.SendLightSwitchBroadcast(m_activity, id, iLight);
    }
}
