/*
 * A list section header that shows a title from either a string resource id or a plain string.
 * When the header is built with an owner activity and a nonzero info title id, the right-hand icon
 * opens the info screen with the title and body ids as extras. Otherwise the icon is made
 * invisible. Clicks on the header itself do nothing, and isSectionHeaderType reports true.
 */
package com.lorvidex.micoach.client.ui.common.listitems;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.ui.common.InfoScreen;

public class SectionHeaderListItem extends ListItem
{
	
	// - constructor parm
	public String		m_sectionHeaderText	= null;
	
	// - data members
	public boolean		m_hasInfo;
	/**
	 * Takes precedence over m_sectionHeaderText when nonzero; 0 selects the plain string instead.
	 */
	public int			m_sectionHeaderTextID;
	private Activity	m_owner				= null;
	/**
	 * Starts true, so the bottom margin is hidden unless hideBottomMargin(false) is called before
	 * the view is filled.
	 */
	private boolean		m_bottomMarginHidden = true;
	
	public int			m_infoTitleID;
	public int			m_infoBodyID;
	
	public SectionHeaderListItem( int sectionHeaderTextID, boolean bEnabled )
	{
		super( bEnabled );
		m_hasInfo = false;
		
		m_ViewResourceID = com.lorvidex.micoach.R.layout.old_list_header_with_infographic;
		
		m_sectionHeaderTextID = sectionHeaderTextID;
		m_sectionHeaderText = null;
		
		m_infoTitleID = 0;
		m_infoBodyID = 0;
	}
	
	/**
	 * The only constructor that sets an owner, so only headers built here can launch the info
	 * screen. m_hasInfo depends on infoTitleID alone, so a nonzero title id with a body id of 0
	 * still wires the icon.
	 */
	public SectionHeaderListItem( Activity owner, int sectionHeaderTextID, int infoTitleID, int infoBodyID, boolean bEnabled )
	{
		super( bEnabled );
		m_owner = owner;
		
		m_hasInfo = infoTitleID != 0;
		
		m_ViewResourceID = com.lorvidex.micoach.R.layout.old_list_header_with_infographic;
		
		m_sectionHeaderTextID = sectionHeaderTextID;
		m_infoTitleID = infoTitleID;
		m_infoBodyID = infoBodyID;
	}
	
	public SectionHeaderListItem( String sectionHeaderText, boolean bEnabled )
	{
		super( bEnabled );
		m_hasInfo = false;
		
		m_ViewResourceID = com.lorvidex.micoach.R.layout.old_list_header_with_infographic;
		
		m_sectionHeaderTextID = 0;
		m_sectionHeaderText = sectionHeaderText;
		
		m_infoTitleID = 0;
		m_infoBodyID = 0;
	}

	public void hideBottomMargin(boolean hideBottomMargin){
		m_bottomMarginHidden = hideBottomMargin;
	}
	
	public void makeSilent()
	{
		
	}
	
	@Override
	public void OnClick( View v )
	{
		// - No op
	}
	
	/**
	 * The view is inflated and then filled through updateView, so updateView alone can refill an
	 * existing view.
	 */
	@Override
	public View getView( ViewGroup parent )
	{
		View v = inflateView( parent );
		updateView( v );
		
		return v;
	}
	
	@Override
	public void updateView( View v )
	{
		TextView tv = (TextView) (v.findViewById( com.lorvidex.micoach.R.id.list_header_title ));
		if(m_sectionHeaderTextID != 0){
			tv.setText( m_sectionHeaderTextID );
		}else{
			tv.setText( m_sectionHeaderText );
		}
		
		ImageView iv = (ImageView) v.findViewById( com.lorvidex.micoach.R.id.rightImage );
		
		// - Info icon is present, wire up clicking
		if( m_hasInfo )
		{			
			iv.setOnClickListener( mSectionHeaderClick );
		}
		else
		{
			// - For layout spacing
			iv.setVisibility( View.INVISIBLE );
		}
		
		// The layout may lack the margin view, hence the null check.
		if(m_bottomMarginHidden){
			View botMargin = v.findViewById(R.id.bottomMargin);
			if(botMargin != null){
				botMargin.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Builds the same intent the icon click starts, carrying the info ids under "titleTextID" and
	 * "bodyTextID".
	 */
	public Intent getResultIntent()
	{
		Intent i = new Intent( Client.getInstance().getContext(), com.lorvidex.micoach.client.ui.common.InfoScreen.class);
		i.putExtra(	"titleTextID",	m_infoTitleID);
		i.putExtra(	"bodyTextID",     m_infoBodyID );
		
		return i;
	}
	
	View.OnClickListener	mSectionHeaderClick	= new View.OnClickListener()
												{
													@Override
													public void onClick( View v )
													{
														// Does nothing without an owner, and only the
														// constructor that takes an Activity sets one.
														if( m_owner != null )
														{
															
															Intent i = new Intent(
																Client.getInstance().getContext(),
																com.lorvidex.micoach.client.ui.common.InfoScreen.class );
															
															i.putExtra(	"titleTextID",	m_infoTitleID);
															i.putExtra(	"bodyTextID",     m_infoBodyID );
															m_owner.startActivity( i );
														}
													}
												};
												
	@Override
	public boolean isSectionHeaderType()
	{
		return true;
	}
}
