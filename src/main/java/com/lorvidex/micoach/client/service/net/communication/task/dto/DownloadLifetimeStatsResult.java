/*
 * Wraps a single lifetime stats entry as an OpenApiV3Response; data is null until setData is
 * called and is visible within the package.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.service.net.communication.task.v3.dto.OpenApiV3Response;

public class DownloadLifetimeStatsResult  implements OpenApiV3Response
{

	DownloadLifetimeStatsEntry data;
	public DownloadLifetimeStatsEntry getData()
	{
		return data;
	}
	public void setData( DownloadLifetimeStatsEntry data )
	{
		this.data = data;
	}


}
