/*
 * Carries the options used to plot a data path: stroke or fill style, line and point look,
 * paddings around the chart, a spline smoothness factor, y-axis inversion, shader or gradient
 * colors, and limits on the vertical range. The public constructor calls defaults(), so instances
 * made by the Builder or created directly start from the same baseline. The Builder creates one
 * instance, and its chained setters write fields in place; build() returns that instance. The
 * getters only read fields back.
 */
package com.lorvidex.micoach.ui.chartsV2.layers.data;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;

import com.lorvidex.micoach.ui.components.drawables.GradientOrientation;

/**
 * Parameters describing how to plot the data provided to the generic chart
 */
public class PathChartParams
{
	/**
	 * Should the chart path be closed
	 */
	private boolean closePath;

	/**
	 * Path line width
	 */
	private float lineWidth;

	/**
	 * Line color
	 */
	@ColorInt
	private int lineColor;

	/**
	 * Instruct to draw points at data points locations
	 */
	private boolean drawPoints;

	/**
	 * Points color
	 */
	@ColorInt
	private int pointColor;

	/**
	 * Radius of the point circles
	 */
	private float pointCirceRadius;

	/**
	 * Left padding
	 */
	private int chartLeftPadding;

	/**
	 * Top padding
	 */
	private int chartTopPadding;

	/**
	 * Right padding
	 */
	private int chartRightPadding;

	/**
	 * Bottom padding
	 */
	private int chartBottomPadding;

	/**
	 * Path effect to draw line
	 */
	private PathEffect pathEffect;

	/**
	 * Path shader
	 */
	private Shader pathShader;

	/**
	 * Smoothness factor
	 */
	private float smoothnessFactor;

	/**
	 * Line cap style
	 */
	private Paint.Cap lineCapStyle;

	/**
	 * Flag to invert y axis
	 */
	private boolean inverseScaling;

	/**
	 * Should be used to draw the path or to fill it
	 */
	private Paint.Style linePaintStyle;

	/**
	 * Linear gradient colors
	 */
	private int[] linearGradientShaderColors;

	/**
	 * Color positions in shader
	 */
	private float[] linearGradientColorPositions;

	/**
	 * Gradient orientation
	 */
	private GradientOrientation gradientOrientation;

	/**
	 * If set to <code>true</code> then control points for the path spline are kept within the chart bounds
	 */
	private boolean controlPointsWithinBounds;

	/**
	 * If values range is less then this value, it is used instead of it
	 */
	private float minimalVerticalValueRange;

	/**
	 * This property must be in range of [0..1].
	 */
	private float minimalVerticalCoordinateToHeightFactor;

	/**
	 * Sets the baseline: a width-5 red stroke with butt caps, an open path, no points, smoothness
	 * 0.35, control points kept in bounds and no vertical minimums. pointColor, the right and
	 * bottom paddings and the gradient arrays are not listed, so they keep Java's defaults of 0 or
	 * null.
	 */
	private void defaults()
	{
		pathEffect = null;
		pathShader = null;
		lineCapStyle = Paint.Cap.BUTT;
		closePath = false;
		lineWidth = 5;
		lineColor = Color.RED;
		drawPoints = false;
		pointCirceRadius = 0;
		chartLeftPadding = 0;
		chartTopPadding = 0;
		smoothnessFactor = 0.35f;
		controlPointsWithinBounds = true;
		inverseScaling = false;
		linePaintStyle = Paint.Style.STROKE;
		gradientOrientation = GradientOrientation.LEFT_RIGHT;
		// Both vertical minimums start at 0. Only the coordinate factor's setter checks its range,
		// which is [0, 1].
		minimalVerticalValueRange = 0f;
		minimalVerticalCoordinateToHeightFactor = 0f;
	}


	public boolean isClosePath()
	{
		return closePath;
	}


	public float getLineWidth()
	{
		return lineWidth;
	}


	public int getLineColor()
	{
		return lineColor;
	}


	public boolean isDrawPoints()
	{
		return drawPoints;
	}


	/**
	 * Returns 0, the fully transparent color value, unless setPointColor was called, because
	 * defaults() does not set it.
	 */
	public int getPointColor()
	{
		return pointColor;
	}


	/**
	 * Set through the Builder's setLineCirlceRadius; defaults() makes it 0.
	 */
	public float getPointCirceRadius()
	{
		return pointCirceRadius;
	}


	public int getChartLeftPadding()
	{
		return chartLeftPadding;
	}


	public int getChartTopPadding()
	{
		return chartTopPadding;
	}


	/**
	 * Not set by defaults(), so it is 0 until setPaddingRight is called. The bottom padding works
	 * the same way.
	 */
	public int getChartRightPadding()
	{
		return chartRightPadding;
	}


	public int getChartBottomPadding()
	{
		return chartBottomPadding;
	}


	public PathEffect getPathEffect()
	{
		return pathEffect;
	}


	public Shader getPathShader()
	{
		return pathShader;
	}


	public float getSmoothnessFactor()
	{
		return smoothnessFactor;
	}


	public Paint.Cap getLineCapStyle()
	{
		return lineCapStyle;
	}


	public boolean isInverseScaling()
	{
		return inverseScaling;
	}


	public Paint.Style getLinePaintStyle()
	{
		return linePaintStyle;
	}


	/**
	 * Returns the caller's array itself, so editing its elements later changes these params.
	 */
	public int[] getLinearGradientShaderColors()
	{
		return linearGradientShaderColors;
	}


	public float[] getLinearGradientColorPositions()
	{
		return linearGradientColorPositions;
	}


	public GradientOrientation getGradientOrientation()
	{
		return gradientOrientation;
	}


	public boolean isControlPointsWithinBounds()
	{
		return controlPointsWithinBounds;
	}


	/**
	 * Written by the Builder's setMinimalVerticalRange. Unlike the coordinate factor, it has no
	 * range check.
	 */
	public float getMinimalVerticalValueRange()
	{
		return minimalVerticalValueRange;
	}


	public float getMinimalVerticalCoordinateToHeightFactor()
	{
		return minimalVerticalCoordinateToHeightFactor;
	}

	/**
	 * Because the defaults are applied here rather than in the Builder, every instance gets the
	 * same baseline however it is created.
	 */
	public PathChartParams()
	{
		defaults();
	}

	/**
	 * Each setter changes the one PathChartParams made in the constructor and returns this, so
	 * calls can be chained. A later call to the same setter replaces the earlier value.
	 */
	public static class Builder
	{
		private PathChartParams pathChartParams;


		public Builder()
		{
			this.pathChartParams = new PathChartParams();
		}

		/**
		 * Returns the live instance, which already holds the defaults plus every setter call made
		 * so far.
		 */
		public PathChartParams build()
		{
			return this.pathChartParams;
		}

		public Builder setClosePath(boolean closePath)
		{
			this.pathChartParams.closePath = closePath;
			return this;
		}

		public Builder setDrawPoints(boolean drawPoints)
		{
			this.pathChartParams.drawPoints = drawPoints;
			return this;
		}

		public Builder setLineColor(@ColorInt int color)
		{
			this.pathChartParams.lineColor = color;
			return this;
		}

		public Builder setPointColor(@ColorInt int color)
		{
			this.pathChartParams.pointColor = color;
			return this;
		}

		public Builder setDrawPoints(float width)
		{
			this.pathChartParams.lineWidth = width;
			return this;
		}

		public Builder setLineWidth(float width)
		{
			this.pathChartParams.lineWidth = width;
			return this;
		}

		public Builder setPathEffect(PathEffect pathEffect)
		{
			this.pathChartParams.pathEffect = pathEffect;
			return this;
		}

		public Builder setPathShader(Shader shader)
		{
			this.pathChartParams.pathShader = shader;
			return this;
		}

		public Builder setSmoothnessFactor(float factor)
		{
			this.pathChartParams.smoothnessFactor = factor;
			return this;
		}

		/**
		 * The default is BUTT. With Android's Paint.Cap, ROUND or SQUARE extend each open end of
		 * the line by half the line width.
		 */
		public Builder setLineCapStyle(Paint.Cap cap)
		{
			this.pathChartParams.lineCapStyle = cap;
			return this;
		}

		/**
		 * Stores the radius that getPointCirceRadius reads back.
		 */
		public Builder setLineCirlceRadius(float radius)
		{
			this.pathChartParams.pointCirceRadius = radius;
			return this;
		}

		public Builder setInverseScaling(boolean inverseScaling)
		{
			this.pathChartParams.inverseScaling = inverseScaling;
			return this;
		}

		public Builder setPaddingLeft(int paddingLeftPx)
		{
			this.pathChartParams.chartLeftPadding = paddingLeftPx;
			return this;
		}

		public Builder setPaddingRight(int paddingRightPx)
		{
			this.pathChartParams.chartRightPadding = paddingRightPx;
			return this;
		}

		public Builder setPaddingTop(int paddingTopPx)
		{
			this.pathChartParams.chartTopPadding = paddingTopPx;
			return this;
		}

		public Builder setPaddingBottom(int paddingBottomPx)
		{
			this.pathChartParams.chartBottomPadding = paddingBottomPx;
			return this;
		}

		/**
		 * STROKE, the default, outlines the path. With Android's Paint.Style, FILL or
		 * FILL_AND_STROKE also paint its interior.
		 */
		public Builder setLinePaintStyle(Paint.Style style)
		{
			this.pathChartParams.linePaintStyle = style;
			return this;
		}

		public Builder setLinearGradientColors(int[] colors)
		{
			this.pathChartParams.linearGradientShaderColors = colors;
			return this;
		}

		public Builder setLinearGradientColorPositions(float[] positions)
		{
			this.pathChartParams.linearGradientColorPositions = positions;
			return this;
		}

		public Builder setLinearGradientOrientation(GradientOrientation gradientOrientation)
		{
			this.pathChartParams.gradientOrientation = gradientOrientation;
			return this;
		}

		public Builder setControlPointsWithinBounds(boolean controlPointsWithinBounds)
		{
			this.pathChartParams.controlPointsWithinBounds = controlPointsWithinBounds;
			return this;
		}

		/**
		 * Stores the value into minimalVerticalValueRange as given, with no bounds check.
		 */
		public Builder setMinimalVerticalRange(float minimalVerticalRange)
		{
			this.pathChartParams.minimalVerticalValueRange = minimalVerticalRange;
			return this;
		}

		/**
		 * Rejects factors outside [0, 1] inclusive. For example, 0.5 is stored, while 1.5 or -0.2
		 * throw IllegalArgumentException and keep the earlier value, which is 0 by default.
		 */
		public Builder setMinimalVerticalCoordinateToHeightFactor(@FloatRange(from = 0.0, to = 1.0) float minimalVerticalCoordinateToHeightFactor)
		{
			if (minimalVerticalCoordinateToHeightFactor > 1 || minimalVerticalCoordinateToHeightFactor < 0)
			{
				throw new IllegalArgumentException("Sanity check failed");
			}
			this.pathChartParams.minimalVerticalCoordinateToHeightFactor = minimalVerticalCoordinateToHeightFactor;
			return this;
		}
	}
}
