package com.lorvidex.micoach.client.ui.go;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.sf.AssetMediaType;
import com.lorvidex.micoach.client.store.domain.workout.sf.Circuit;
import com.lorvidex.micoach.client.store.domain.workout.sf.Movement;
import com.lorvidex.micoach.client.store.domain.workout.sf.MovementSet;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An adapter that renders SF training component data as a flat list of cards and can also lay
 * those cards out in a grid.
 * 
 */
public class SFTrainingComponentsAdapter extends BaseAdapter
{
	// ///////////////////////////////////////////
	// Card types.

	static private final int CardTypeShiftValue = 30;
	/**
	 * The card id packs five fields into one int: type in bits 30-31, then 7-bit training
	 * component, circuit, movement and set indexes at bits 23, 16, 9 and 2. Bits 0-1 stay zero.
	 * Each index must be 0..127 because newCard does not mask, so a larger value spills into the
	 * next field.
	 */
	static private final int CardTypeMask = 3 << CardTypeShiftValue;

	static public final int CardTypeComponentTitle = 0;
	static public final int CardTypeCircuitPreview = 1;
	static public final int CardTypeMovement = 2;
	static public final int CardTypeEndOfWorkout = 3;

	// ///////////////////////////////////////////
	// Designated card locator components

	static private final int CardTrainingComponentShiftValue = 23;
	static private final int CardTrainingComponentIdxMask = 127 << CardTrainingComponentShiftValue;

	static private final int CardCircuitShiftValue = 16;
	static private final int CardCircuitIdxMask = 127 << CardCircuitShiftValue;

	static private final int CardMovementShiftValue = 9;
	static private final int CardMovementIdxMask = 127 << CardMovementShiftValue;

	static private final int CardSetShiftValue = 2;
	static private final int CardSetIdxMask = 127 << CardSetShiftValue;

	/**
	 * 0 means no override; any other value is pushed onto every card in getView.
	 */
	private int overrideCardSize = 0;

	// ///////////////////////////////////////////
	// Static
	private final static Logger LOGGER = LoggerFactory.getLogger(SFTrainingComponentsAdapter.class);

	// ///////////////////////////////////////////
	// Instance

	private LayoutInflater inflater;
	private List<Integer> cards;
	private List<TrainingComponent> trainingComponents;
	private UnitsOfMeasurement units;
	private int[] grid;
	private int columns;

	// ///////////////////////////////////////////
	// Private interface

	/**
	 * Create a card identifier by combining the constituent parts.
	 */
	static private int newCard(int cardtype, int tcidx, int cindex, int movidx, int setidx)
	{
		int ret = (cardtype << CardTypeShiftValue)
				| (tcidx << CardTrainingComponentShiftValue)
				| (cindex << CardCircuitShiftValue) | (movidx << CardMovementShiftValue)
				| (setidx << CardSetShiftValue);

		return ret;
	}

	/**
	 * Pick off the card type from a card idendifier.
	 */
	public static int getCardType(int card)
	{
		// Type 2 or 3 sets bit 31, so the card is negative and >> sign-extends it; the final &
		// 0x03 drops the copied sign bits. Example: newCard(2, 1, 0, 3, 1) is 0x80800604; masking
		// and shifting gives -2, and -2 & 3 is 2.
		return ((card & CardTypeMask) >> CardTypeShiftValue) & 0x03;
	}

	/**
	 * Pick off the training component index from a card idendifier.
	 */
	private static int getTrainingComponentIdx(int card)
	{
		return ((card & CardTrainingComponentIdxMask) >> CardTrainingComponentShiftValue);
	}

	/**
	 * Pick off the circut index from a card idendifier.
	 */
	private static int getCircuitIdx(int card)
	{
		return ((card & CardCircuitIdxMask) >> CardCircuitShiftValue);
	}

	/**
	 * Pick off the movement index from a card idendifier.
	 */
	private static int getMovementIdx(int card)
	{
		return ((card & CardMovementIdxMask) >> CardMovementShiftValue);
	}

	/**
	 * Pick off the movement set index from a card idendifier.
	 */
	private static int getSetIdx(int card)
	{
		return ((card & CardSetIdxMask) >> CardSetShiftValue);
	}

	public void setCardSize(int size)
	{
		this.overrideCardSize = size;
	}

	public int getCardSize()
	{
		return this.overrideCardSize;
	}

	/**
	 * Constructor assuming default card size
	 * 
	 * @param layoutInflater
	 *            inflater
	 * @param trainingComponents
	 *            components
	 * @param units
	 *            units
	 */
	public SFTrainingComponentsAdapter(LayoutInflater layoutInflater,
			List<TrainingComponent> trainingComponents, UnitsOfMeasurement units)
	{
		this.inflater = layoutInflater;
		this.trainingComponents = trainingComponents;
		this.units = units;

		// Build up the flat array of cards.
		this.cards = new ArrayList<Integer>(100);

		// Card order is what every index-based lookup depends on. Each component gets a title
		// card, then for each circuit a preview card (only when it has more than one set), then
		// numSets x movements cards, all movements of set 0 before set 1. A single end card closes
		// the list. Every card value is unique, which gridEntryToCardIdx relies on through
		// indexOf.
		for(int tcIdx = 0; tcIdx < trainingComponents.size(); ++tcIdx)
		{
			this.cards.add(newCard(CardTypeComponentTitle, tcIdx, 0, 0, 0));
			TrainingComponent tc = trainingComponents.get(tcIdx);

			// Circuits and movements are copied into lists so they can be indexed. The getters
			// below copy the same collections again, so their iteration order must stay stable.
			List<Circuit> circuits = new ArrayList<Circuit>(tc.getCircuits());

			for(int cirIdx = 0; cirIdx < circuits.size(); ++cirIdx)
			{
				Circuit circuit = circuits.get(cirIdx);
				int numSets = circuit.getNumSets();

				if(numSets > 1)
				{
					this.cards.add(newCard(CardTypeCircuitPreview, tcIdx, cirIdx, 0, 0));
				}

				List<Movement> movements = new ArrayList<Movement>(circuit.getMovements());

				for(int setIdx = 0; setIdx < numSets; ++setIdx)
				{
					for(int movIdx = 0; movIdx < movements.size(); ++movIdx)
					{
						this.cards
								.add(newCard(CardTypeMovement, tcIdx, cirIdx, movIdx, setIdx));
					}
				}
			}
		}

		this.cards.add(newCard(CardTypeEndOfWorkout, 0, 0, 0, 0));
	}

	// ///////////////////////////////////////////
	// Adapter interface

	@Override
	public int getCount()
	{
		return this.cards.size();
	}

	@Override
	public Object getItem(int position)
	{
		return this.cards.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new card is inflated on every call; convertView is never reused. The type is two bits,
		// so the four cases cover every card.
		int card = this.cards.get(position).intValue();
		int cardType = getCardType(card);

		switch(cardType)
		{
			case CardTypeComponentTitle:
				{
					SFComponentTitleCard ccard = (SFComponentTitleCard) this.inflater.inflate(
							R.layout.old_sf_component_title_card, parent, false);
					ccard.setTrainingComponent(this.trainingComponents
							.get(getTrainingComponentIdx(card)));
					convertView = ccard;
				}
				break;

			case CardTypeCircuitPreview:
				{
					SFCircuitPreviewCard ccard = (SFCircuitPreviewCard) this.inflater.inflate(
							R.layout.old_sf_circuit_preview_card, parent, false);
					ccard.init(this.inflater,
							this.trainingComponents.get(getTrainingComponentIdx(card)),
							getCircuitIdx(card), this.units);
					convertView = ccard;
				}
				break;

			case CardTypeMovement:
				{
					SFExerciseCard ecard = (SFExerciseCard) this.inflater.inflate(
							R.layout.old_sf_exercise_card, parent, false);
					try
					{
						ecard.init(this.trainingComponents.get(getTrainingComponentIdx(card)),
								getCircuitIdx(card), getMovementIdx(card), getSetIdx(card),
								this.overrideCardSize, this.units);
					}
					catch(DataAccessException e)
					{
						LOGGER.error("Error initializing view.", e);
					}
					convertView = ecard;
				}
				break;

			case CardTypeEndOfWorkout:
				{
					SFCaboose ccard = (SFCaboose) this.inflater.inflate(
							R.layout.old_sf_caboose_card, parent, false);
					if(this.overrideCardSize != 0)
					{
						ccard.setCardSize(this.overrideCardSize);
					}
					ccard.setTrainingComponents(this.trainingComponents);
					convertView = ccard;
				}
				break;
		}

		// Record the card id for this position in the view so the workout
		// activity can use it to produce intents.
		convertView.setTag(Integer.valueOf(card));

		// A nasty thing to do in a convert view. Makes sure that the render
		// size is set to what I want even if this card was scrolled off
		// screen when I changed the desired size.
		if(this.overrideCardSize != 0 && convertView instanceof SFCardBase)
		{
			((SFCardBase) convertView).setCardSize(this.overrideCardSize);
		}

		return convertView;
	}

	// ///////////////////////////////////////////
	// Public interface

	/**
	 * Get the asset image URL for a movement set and return a flag saying whether the set was
	 * marked 'done.'
	 * 
	 * @param set
	 *            set
	 * @param mediaUrlEntryService
	 *            mediaUrlEntryService
	 * @param done
	 *            done
	 * @param userGenderId
	 *            userGenderId
	 * @return the image URL
	 * @throws DataAccessException
	 *             if error getting media url
	 */
	public String getMovementAssetImage(MovementSet set,
			SfMediaUrlEntryService mediaUrlEntryService, boolean[] done, int userGenderId)
			throws DataAccessException
	{
		done[0] = isDone(set);
		return mediaUrlEntryService.findSfMediaUrlEntryByMovementAndType(set.getMovementId(),
				AssetMediaType.IMAGE_TYPE.getId(), userGenderId).getURLStr();
	}

	/**
	 * Return the movement set data for a given position
	 * 
	 * @param movement
	 *            movement
	 * @param position
	 *            where
	 */
	public MovementSet getMovementSetAtIndex(Movement movement, int position)
	{
		int card = this.cards.get(position).intValue();
		int cardType = getCardType(card);

		// Returns null for any card that is not a movement. The set index selects from the
		// movement's own sets.
		return CardTypeMovement != cardType ? null : new ArrayList<MovementSet>(
				movement.getMovementSets()).get(getSetIdx(card));
	}

	/**
	 * Return the movement data for a given position
	 * 
	 * @param circuit
	 *            circuit
	 * @param position
	 *            where
	 * @return Movement
	 */
	public Movement getMovementAtIndex(Circuit circuit, int position)
	{
		int card = this.cards.get(position).intValue();
		// No type check here: title and preview cards carry movement index 0, so they give the
		// first movement.
		return new ArrayList<Movement>(circuit.getMovements()).get(getMovementIdx(card));
	}

	/**
	 * Return the training component data for a given position. Will only return something for
	 * training component header cards.
	 * 
	 * @param position
	 *            where
	 * @return TrainingComponent
	 */
	public TrainingComponent getTrainingComponent(int position)
	{
		int card = this.cards.get(position).intValue();
		int cardType = getCardType(card);

		return cardType != CardTypeComponentTitle ? null : this.trainingComponents
				.get(getTrainingComponentIdx(card));
	}

	/**
	 * Return the color ID of the training component for a given card
	 * 
	 * @param card
	 *            The card
	 * @return Training component color ID
	 */
	public int getColorIDFromCard(int card)
	{
		TrainingComponent tc = this.trainingComponents.get(getTrainingComponentIdx(card));

		return tc.getColorId();
	}

	/**
	 * Return the circuit data for a given position.
	 * 
	 * @param position
	 *            where
	 * @return Circuit
	 */
	public Circuit getCircuitAtIndex(int position)
	{
		// Title cards carry circuit index 0, and the end card carries component 0, circuit 0, so
		// both resolve to a first circuit.
		int card = this.cards.get(position).intValue();
		TrainingComponent tc = this.trainingComponents.get(getTrainingComponentIdx(card));
		return new ArrayList<Circuit>(tc.getCircuits()).get(getCircuitIdx(card));
	}

	/**
	 * Return a tuple of indexes containing the position of the designated component title card and
	 * how far it is to the start of the next component. Entry 0 contains the position. Entry 1
	 * contains the delta to the next component.
	 * 
	 * @param componentIndex
	 *            index
	 * @return int[] array
	 */
	public int[] getComponentCardIndex(int componentIndex)
	{
		int idx = 0;
		int foundComponentIndex = 0;
		int[] ret = new int[2];

		// Returns {title position, cards until the next title or end card}. Example: components of
		// 3 and 4 cards put titles at 0 and 3 and the end card at 7, so index 1 gives {3, 4}. An
		// index past the last component gives {0, position of the end card}.
		for(int card : this.cards)
		{
			int cardType = getCardType(card);

			if(CardTypeComponentTitle == cardType)
			{
				if(componentIndex == foundComponentIndex)
				{
					ret[0] = idx;
				}
				else if(foundComponentIndex > componentIndex)
				{
					// We've found a component beyond the one they asked for so
					// stop now.
					ret[1] = idx - ret[0];
					return ret;
				}

				++foundComponentIndex;
			}
			else if(CardTypeEndOfWorkout == cardType)
			{
				// Once we find the caboose card we're done. The caboose gives
				// us the index of the card that follows the previous component.
				ret[1] = idx - ret[0];
				return ret;
			}

			++idx;
		}
		return null;
	}

	/**
	 * Decide if a movement set is 'done.'
	 * 
	 * @param set
	 *            The set.
	 * @return true/false, depending.
	 */
	public static boolean isDone(MovementSet set)
	{
		// Any nonzero completed load, reps or time counts as done.
		return set.getCompletedLoad() != 0 || set.getCompletedReps() != 0
				|| set.getCompletedTime() != 0;
	}

	/**
	 * Go through the master set of components and return an array of two ints. One reporting the
	 * number of sets in the components that have been reported as done and the other reporting the
	 * total number of sets.
	 * 
	 * @param components
	 *            Components to examine
	 * @return see above!
	 */
	public static int[] getDoneInfo(Collection<TrainingComponent> components)
	{
		// Counts the stored MovementSet objects, not the numSets x movements cards the constructor
		// builds.
		int done = 0;
		int total = 0;

		for(TrainingComponent tc : components)
		{
			for(Circuit circuit : tc.getCircuits())
			{
				for(Movement movement : circuit.getMovements())
				{
					for(MovementSet set : movement.getMovementSets())
					{
						++total;
						if(isDone(set))
						{
							++done;
						}
					}
				}
			}
		}

		return new int[] { done, total };
	}

	/**
	 * Set the number of columns to use.
	 * 
	 * @param count
	 *            The number of columns, or 0 for no grid.
	 */
	public void setColumnCount(int count)
	{
		// The grid is rebuilt only when the count changes; 0 drops it.
		if(this.columns != count)
		{
			this.columns = count;
			if(count != 0)
			{
				// Dictionary, array describing how many cards go in each training
				// component.
				int cardCountIdx = -1;
				int cardCounts[] = new int[this.trainingComponents.size()];
				int cardCount = 0;

				// The first pass counts cards per component, including its title. Nothing is
				// stored at the first title, while cardCountIdx is still -1. The end card stores
				// the last component's count. With no components, the list is only the end card
				// and cardCounts stays empty.
				for(int card : this.cards)
				{
					int cardType = getCardType(card);

					if(CardTypeComponentTitle == cardType || CardTypeEndOfWorkout == cardType)
					{
						if(-1 != cardCountIdx)
						{
							cardCounts[cardCountIdx] = cardCount;
							if(CardTypeEndOfWorkout == cardType) break;
						}

						++cardCountIdx;
						cardCount = 0;
					}

					++cardCount;
				}

				// Depending on the number of columns and cards in each section, 
				// how many rows do we think we need?
				int row_count = 1;					// One for the end of workout card;

				// Each component needs one row for its title plus the first columns-1 cards. Every
				// later row holds columns-1 cards, because column 0 is blank. Example: 3 columns
				// and a component of 6 cards (title plus 5) give 1 + 3/2 + 1 = 3 rows. columns - 1
				// is a divisor, so a column count of 1 only works when no component has more than
				// one card.
				for(int ct : cardCounts)
				{
					++row_count;
					ct -= this.columns;				// There's no need to have the first row be all 
													// blanks with only the header present.
					if(ct > 0)
					{
						row_count += ct / (this.columns - 1);
						if(0 != (ct % (this.columns - 1))) ++row_count;
					}
				}

				// The -1 blank can never equal a real card, because newCard never sets bits 0-1.
				this.grid = new int[this.columns * row_count];
				int row_idx = 0;
				int col_idx = 0;

				for(int card : this.cards)
				{
					int cardType = getCardType(card);
					int row_base = row_idx * this.columns;

					// Non-title cards fill the current row. A card that would start a row goes
					// after a -1 in column 0, so titles alone mark column 0.
					if(CardTypeComponentTitle != cardType && CardTypeEndOfWorkout != cardType)
					{
						// If we're starting a row then pad out with a blank
						// entry.
						if(0 == col_idx)
						{
							this.grid[row_base] = -1;
							++col_idx;
						}

						this.grid[row_base + col_idx] = card;
					}
					else
					{
						// If we have a component title card that isn't in the
						// first position then cause there to be a line break.
						if(0 != col_idx)
						{
							// Fill the rest of the row then advance past it and
							// place the card.
							Arrays.fill(this.grid, row_base + col_idx, row_base + this.columns, -1);

							++row_idx;
							this.grid[this.columns * row_idx] = card;

							// In the case of the caboose card, shove it all the
							// way over to the left (it indicates the termination
							// of the previous component info)
							if(CardTypeEndOfWorkout == cardType)
							{
								Arrays.fill(this.grid,
										(row_base = (row_idx * this.columns)) + 1, row_base
												+ this.columns, -1);
								break;
							}

							// The first column is taken by the component title
							// now.
							col_idx = 1;

							continue;
						}
						else
						{
							this.grid[row_base] = card;

							// In the case of the caboose card, shove it all the
							// way over to the left (it indicates the termination
							// of the previous component info)
							if(CardTypeEndOfWorkout == cardType)
							{
								Arrays.fill(this.grid, row_base + 1, row_base + this.columns, -1);
								break;
							}
						}
					}
					++col_idx;

					if(this.columns == col_idx)
					{
						col_idx = 0;
						++row_idx;
					}
				}
			}
			else
			{
				this.grid = null;
			}
		}
	}

	/**
	 * @return the number of columns
	 */
	public int getColumnCount()
	{
		return this.columns;
	}

	/**
	 * Return the number of rows.
	 * 
	 * @return count
	 */
	public int getRowCount()
	{
		// 0 when no grid is set; otherwise the grid is always a whole number of rows.
		return (this.columns == 0 ? 0 : (this.grid.length / this.columns));
	}

	/**
	 * Return the identifier of the card at row, column (row major)
	 * 
	 * @param col_idx
	 *            The column index.
	 * @param row_idx
	 *            The row index.
	 * @return The card identifier.
	 */
	public int getCardFromGrid(int col_idx, int row_idx)
	{
		return this.grid[(this.columns * row_idx) + col_idx];
	}

	/**
	 * Given the index of a row, determine if it is the last non-blank row in a training component.
	 * 
	 * @param row_idx
	 *            The row index.
	 * @return true if it is, false if not.
	 */
	public boolean isRowLastInGroup(int row_idx)
	{
		boolean ret = true;
		int row_count = this.grid.length / this.columns;

		// The last row is always the end of a group simply because it is.
		// Every other row however isn't. Peek ahead to see if the first
		// column of the next row contains something. If it does then
		// report that this row is a component band terminator.
		if((row_count - 1) != row_idx)
		{
			// A -1 in column 0 of the next row means that row continues the same component. A
			// title or end card there means this row closes its group.
			int first_card_in_next_row = this.grid[((row_idx + 1) * this.columns)];

			if(-1 == first_card_in_next_row) ret = false;
		}

		return ret;
	}

	/**
	 * Map a row, column in the contained grid back to its index in the cards array.
	 * 
	 * @param col_idx
	 *            The column index to map.
	 * @param row_idx
	 *            The row index to map.
	 * @return The entry in the cards array or -1 if there isn't one.
	 */
	public int gridEntryToCardIdx(int col_idx, int row_idx)
	{
		// Returns -1 for a blank cell or when no column count is set.
		int card = (null == this.grid) ? -1 : this.grid[(this.columns * row_idx) + col_idx];
		return (-1 != card) ? this.cards.indexOf(Integer.valueOf(card)) : -1;
	}

	/**
	 * Given an index into the cards array, map it back to a cell location in the grid.
	 * 
	 * @param cardidx
	 *            The card index to map.
	 * @param indexes
	 *            A preallocated array to fill with the indexes.
	 * @return One of the card position identifiers or -1
	 */
	public int gridEntryFromCardIdx(int cardidx, int[] indexes)
	{
		// Fills indexes as {row, column}, the reverse of the parameter order of getCardFromGrid.
		// Needs a grid, so setColumnCount must have been called with a nonzero count. -1 means the
		// card is not in the grid.
		int card = this.cards.get(cardidx).intValue();
		int idx = 0;

		for(int c : this.grid)
		{
			if(c == card)
			{
				indexes[0] = idx / this.columns;
				indexes[1] = idx % this.columns;
				return card;
			}

			++idx;
		}

		return -1;
	}
}
