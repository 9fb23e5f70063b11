public final class ArrayParser {
	public static int[][] parseIntMatrix(byte[] bytes) {
		int l = 1;//comaCount
		int i = 1;//index
		int n = 0;//arraySize
		int n1 = 0;//arrayIndex
		int n2 = 0;//arrayIndexPart2
		StringBuffer stringbuffer = new StringBuffer();
		while (i < bytes.length) {
			// A brace not followed by another brace opens an inner row, which gives the row count.
			if (('{' == (char) bytes[i] && '{' != (char) bytes[i + 1])) {
				n++; // CALCULATES THE NUMBER OF ARRAYS WHICH CONTAIN INT VALUES
			}
			i++;
		}
		i = 0;
		int results[][] = new int[n][];
		while (i < bytes.length) {
			// A comma right after a closing brace separates rows, not values, so it is not
			// counted.
			if (bytes[i] == ',' && bytes[i - 1] != '}') {
				l++;
			}
			if (bytes[i] == '}' && bytes[i - 1] != '}') {
				// Each row length is its comma count plus one.
				results[n1] = new int[l];
				l = 1;
				n1++;
			}
			i++;
		}
		n1 = 0;
		i = 0;
		while (i < bytes.length) {
			if ((bytes[i] <= 57 && bytes[i] >= 48) || (bytes[i] == (byte) '-')) {
				stringbuffer.append((char) bytes[i]);
			} else if (bytes[i] == ',' && bytes[i - 1] != '}') {
				if (stringbuffer.length() > 0) {
					// The minus sign is stripped and applied after parsing.
					if (stringbuffer.charAt(0) == '-') {
						stringbuffer.deleteCharAt(0);
						results[n1][n2] = Integer.parseInt(stringbuffer.toString());
						results[n1][n2] = -results[n1][n2];
					} else {
						results[n1][n2] = Integer.parseInt(stringbuffer.toString());
					}
				}
				stringbuffer = new StringBuffer();
				n2++;
			} else if (bytes[i] == '}' && bytes[i - 1] != '}') {
				if (stringbuffer.length() > 0) {
					if (stringbuffer.charAt(0) == '-') {
						stringbuffer.deleteCharAt(0);
						results[n1][n2] = Integer.parseInt(stringbuffer.toString());
						results[n1][n2] = -results[n1][n2];
					} else {
						results[n1][n2] = Integer.parseInt(stringbuffer.toString());
					}
				}
				stringbuffer = new StringBuffer();
				n2 = 0;
				n1++;
			}
			i++;
		}
		return results;
	}
	
	
	public static int[][][] parseIntCube(byte[] bytes) {
		int n = 0; //arraySize
		int l = 1; //comaCount
		int i = 2; //index
		int n1 = 0;//arrayIndex
		int n2 = 0;//arrayIndexPart2
		int n4 = 0;//Array Size 2

		StringBuffer buffer   = new StringBuffer();
		while (i < bytes.length) {
			// An outer block starts where two opening braces are followed by something else.
			if (('{' == (char) bytes[i] && '{' == (char) bytes[i-1] && '{' != (char) bytes[i + 1])) {
				n++; // CALCULATES THE SIZE OF THE FIRST [xxxx]
			}
			i++;
		}
		int arrays[][][] = new int[n][][];
		
		i = 3;
		while (i < bytes.length) {
			if (( '}' == (char) bytes[i] && '}' != (char) bytes[i-1])) {
				n4++; // CALC Array Size 2
			} else {
				// A double closing brace ends an outer block, fixing its row count.
				if (( '}' == (char) bytes[i] && '}' == (char) bytes[i-1] && '}' != (char) bytes[i-2])) {
					arrays[n1] = new int[n4][];
					n1++;
					n4=0;
				}
			}
			i++;
		}
		n1 = 0;
		i = 3;
		while (i < bytes.length) {
			if (bytes[i] == ',' && bytes[i - 1] != '}') {
				l++;
			}
			if (bytes[i] == '}' && bytes[i - 1] != '}') {
				arrays[n1][n2] = new int[l];
				l = 1;
				n2++;
			}
			// After a block ends, row numbering restarts at zero for the next block.
			if (bytes[i] == '}' && bytes[i - 1] == '}' && bytes[i - 2] != '}') {
				n1++;
				n2 =0;
			}
			i++;
		}
		i = 2;
		n2 = 0;
		n = 0;
		int n3 = 0;
		while (i < bytes.length) {
			if ((bytes[i] <= 57 && bytes[i] >= 48) || (bytes[i] == (byte) '-')) {
				buffer.append((char) bytes[i]);
			} else if (bytes[i] == ',' && bytes[i - 1] != '}') {
				if (buffer.length() > 0) {
					if (buffer.charAt(0) == '-') {
						buffer.deleteCharAt(0);
						arrays[n][n3][n2] = Integer.parseInt(buffer.toString());
						arrays[n][n3][n2] = -arrays[n][n3][n2];
					} else {
						arrays[n][n3][n2] = Integer.parseInt(buffer.toString());
					}
				}
				buffer = new StringBuffer();
				n2++;
			} else if (bytes[i] == '}' && bytes[i - 1] != '}') {
				if (buffer.length() > 0) {
					if (buffer.charAt(0) == '-') {
						buffer.deleteCharAt(0);
						arrays[n][n3][n2] = Integer.parseInt(buffer.toString());
						arrays[n][n3][n2] = -arrays[n][n3][n2];
					} else {
						arrays[n][n3][n2] = Integer.parseInt(buffer.toString());
					}
				}
				buffer = new StringBuffer();
				n2 = 0;
				n3++;
			} else if (bytes[i] == '}' && bytes[i - 1] == '}' && bytes[i - 2] != '}') {
				n3 = 0;
				
				n++;
			}
			i++;
		}
		return arrays;
	}
}
