/**
 * Turns brace-delimited integer text into jagged int arrays in several passes over the same bytes:
 * one pass counts the rows or blocks, one sizes each row by counting its commas, and one parses
 * the digits into the slots. In both methods a '}' not preceded by '}' closes a row, and a ',' not
 * preceded by '}' separates values inside a row.
 */
public final class ArrayParser {
	public static int[][] parseIntMatrix(byte[] bytes) {
		int valueCount = 1;
		int i = 1;//index
		int rowCount = 0;
		int row = 0;
		int column = 0;
		StringBuffer stringbuffer = new StringBuffer();
		while (i < bytes.length) {
			// A row is a '{' not followed by another '{'. For "{{1,2},{3}}" this counts 2 rows and
			// skips the outer brace.
			if (('{' == (char) bytes[i] && '{' != (char) bytes[i + 1])) {
				rowCount++; // CALCULATES THE NUMBER OF ARRAYS WHICH CONTAIN INT VALUES
			}
			i++;
		}
		i = 0;
		int results[][] = new int[rowCount][];
		while (i < bytes.length) {
			// Commas that follow a '}' sit between rows, so they are not counted. valueCount
			// starts at 1 because n commas mean n+1 values: "{1,2}" gets a row of length 2.
			if (bytes[i] == ',' && bytes[i - 1] != '}') {
				valueCount++;
			}
			if (bytes[i] == '}' && bytes[i - 1] != '}') {
				results[row] = new int[valueCount];
				valueCount = 1;
				row++;
			}
			i++;
		}
		row = 0;
		i = 0;
		while (i < bytes.length) {
			// Digits and '-' build up the current token until a separator ends it.
			if ((bytes[i] <= 57 && bytes[i] >= 48) || (bytes[i] == '-')) {
				stringbuffer.append((char) bytes[i]);
			} else if (bytes[i] == ',' && bytes[i - 1] != '}') {
				// An empty token leaves the slot at its default 0 but still moves to the next
				// column.
				if (stringbuffer.length() > 0) {
					// The leading minus is removed before parsing, and the value is negated
					// afterwards.
					if (stringbuffer.charAt(0) == '-') {
						stringbuffer.deleteCharAt(0);
						results[row][column] = Integer.parseInt(stringbuffer.toString());
						results[row][column] = -results[row][column];
					} else {
						results[row][column] = Integer.parseInt(stringbuffer.toString());
					}
				}
				stringbuffer = new StringBuffer();
				column++;
			} else if (bytes[i] == '}' && bytes[i - 1] != '}') {
				if (stringbuffer.length() > 0) {
					if (stringbuffer.charAt(0) == '-') {
						stringbuffer.deleteCharAt(0);
						results[row][column] = Integer.parseInt(stringbuffer.toString());
						results[row][column] = -results[row][column];
					} else {
						results[row][column] = Integer.parseInt(stringbuffer.toString());
					}
				}
				stringbuffer = new StringBuffer();
				column = 0;
				row++;
			}
			i++;
		}
		return results;
	}
	
	
	public static int[][][] parseIntCube(byte[] bytes) {
		int n = 0; //arraySize
		int valueCount = 1;
		int i = 2; //index
		int block = 0;
		int n2 = 0;//arrayIndexPart2
		int rowCount = 0;

		StringBuffer buffer   = new StringBuffer();
		while (i < bytes.length) {
			// A block opens where a '{' follows '{' and comes before a non-'{'.
			// "{{{1},{2}},{{3}}}" counts 2 blocks.
			if (('{' == (char) bytes[i] && '{' == (char) bytes[i-1] && '{' != (char) bytes[i + 1])) {
				n++; // CALCULATES THE SIZE OF THE FIRST [xxxx]
			}
			i++;
		}
		int arrays[][][] = new int[n][][];
		
		i = 3;
		while (i < bytes.length) {
			// Single '}' closes a row of the current block. The '}}' that closes the block
			// allocates the block with that many rows and resets the count, so the first block
			// above gets 2 rows.
			if (( '}' == (char) bytes[i] && '}' != (char) bytes[i-1])) {
				rowCount++; // CALC Array Size 2
			} else {
				if (( '}' == (char) bytes[i] && '}' == (char) bytes[i-1] && '}' != (char) bytes[i-2])) {
					arrays[block] = new int[rowCount][];
					block++;
					rowCount=0;
				}
			}
			i++;
		}
		block = 0;
		i = 3;
		while (i < bytes.length) {
			if (bytes[i] == ',' && bytes[i - 1] != '}') {
				valueCount++;
			}
			if (bytes[i] == '}' && bytes[i - 1] != '}') {
				arrays[block][n2] = new int[valueCount];
				valueCount = 1;
				n2++;
			}
			// A block end resets the row index, so the next block's rows start again at 0.
			if (bytes[i] == '}' && bytes[i - 1] == '}' && bytes[i - 2] != '}') {
				block++;
				n2 =0;
			}
			i++;
		}
		i = 2;
		n2 = 0;
		n = 0;
		int row = 0;
		while (i < bytes.length) {
			if ((bytes[i] <= 57 && bytes[i] >= 48) || (bytes[i] == '-')) {
				buffer.append((char) bytes[i]);
			} else if (bytes[i] == ',' && bytes[i - 1] != '}') {
				if (buffer.length() > 0) {
					if (buffer.charAt(0) == '-') {
						buffer.deleteCharAt(0);
						arrays[n][row][n2] = Integer.parseInt(buffer.toString());
						arrays[n][row][n2] = -arrays[n][row][n2];
					} else {
						arrays[n][row][n2] = Integer.parseInt(buffer.toString());
					}
				}
				buffer = new StringBuffer();
				n2++;
			} else if (bytes[i] == '}' && bytes[i - 1] != '}') {
				if (buffer.length() > 0) {
					if (buffer.charAt(0) == '-') {
						buffer.deleteCharAt(0);
						arrays[n][row][n2] = Integer.parseInt(buffer.toString());
						arrays[n][row][n2] = -arrays[n][row][n2];
					} else {
						arrays[n][row][n2] = Integer.parseInt(buffer.toString());
					}
				}
				buffer = new StringBuffer();
				n2 = 0;
				row++;
			} else if (bytes[i] == '}' && bytes[i - 1] == '}' && bytes[i - 2] != '}') {
				row = 0;
				
				n++;
			}
			i++;
		}
		return arrays;
	}
}
