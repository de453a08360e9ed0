/*
 * Locates PDF417 barcodes in a binarized image and returns, for each one, eight corner points
 * packaged in a ZXing PDF417DetectorResult. detect takes the black matrix and calls
 * findCandidateRows, which calls findRowBoundaries repeatedly. findRowBoundaries finds the start
 * guard with findBoundaryPoints, then searches for the stop guard beginning at the start guard's
 * top-right point. findBoundaryPoints measures single pixel rows with matchPatternRun, and
 * patternVariance scores the resulting run lengths against the guard widths. If the upright image
 * yields nothing, the search is repeated once on a copy rotated by 180 degrees.
 */
package barcode.pdf417;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PDF417Detector {
    /**
     * A run matches only when its average deviation per pixel is below 0.42 and no single bar
     * deviates by more than 0.8 module widths.
     */
    private static final float AVG_VARIANCE_LIMIT = 0.42f;
    private static final float INDIVIDUAL_VARIANCE_LIMIT = 0.8f;
    /**
     * The number of consecutive non-matching rows tolerated while tracking a guard downward.
     */
    private static final int MAX_MISSES = 25;
    private static final int MIN_ROW_HEIGHT = 10;
    private static final int POSITION_TOLERANCE = 5;
    /**
     * The number of rows skipped per step while scanning down for the first row with a guard.
     */
    private static final int SCAN_STEP = 5;
    private static final int SKIP_LIMIT = 3;
    /**
     * Maps the four points from findBoundaryPoints (top start, top end, bottom start, bottom end)
     * into the eight-point array. Indices 0 to 3 are the outer corners (top-left, bottom-left,
     * top-right, bottom-right), and indices 4 to 7 are the inner guard edges.
     */
    private static final int[] LEFT_COLUMN_ORDER = {0, 4, 1, 5};
    private static final int[] RIGHT_COLUMN_ORDER = {6, 2, 7, 3};
    /**
     * Bar widths in modules, alternating dark and light and starting with dark. The start guard
     * totals 17 modules and the stop guard totals 18.
     */
    private static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};
    private static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    private PDF417Detector() {
    }

    private static void assignByIndex(ResultPoint[] points, ResultPoint[] columnPoints, int[] orderIndex) {
        for (int i = 0; i < orderIndex.length; i++) {
            points[orderIndex[i]] = columnPoints[i];
        }
    }

    /**
     * An array is added only if it has a top-left start point or a bottom-right stop point.
     * Because [2] is null only when the stop guard was not found, [4] is non-null whenever [2] is
     * null, so continuing to the right never dereferences null.
     */
    private static List<ResultPoint[]> findCandidateRows(boolean multiple, BitMatrix matrix) {
        List<ResultPoint[]> result = new ArrayList<>();
        int startY = 0;
        int startX = 0;
        boolean foundInRow = false;
        while (startY < matrix.getHeight()) {
            ResultPoint[] rowPoints = findRowBoundaries(matrix, startY, startX);
            if (rowPoints[0] == null && rowPoints[3] == null) {
                if (!foundInRow) {
                    break;
                }
                // Continue below the lowest barcode found so far, starting at the left edge again
                foundInRow = false;
                startX = 0;
                for (ResultPoint[] existing : result) {
                    if (existing[1] != null) {
                        // Example: if earlier barcodes end at rows 120 and 140, scanning resumes
                        // at row 145.
                        startY = (int) Math.max(startY, existing[1].getY());
                    }
                    if (existing[3] != null) {
                        startY = Math.max(startY, (int) existing[3].getY());
                    }
                }
                startY += SCAN_STEP;
                continue;
            }
            result.add(rowPoints);
            if (!multiple) {
                break;
            }
            if (rowPoints[2] != null) {
                startX = (int) rowPoints[2].getX();
                startY = (int) rowPoints[2].getY();
            } else {
                startX = (int) rowPoints[4].getX();
                startY = (int) rowPoints[4].getY();
            }
            foundInRow = true;
        }
        return result;
    }

    /**
     * The declared NotFoundException can come from getBlackMatrix. If both orientations find
     * nothing, an empty list is returned rather than an exception.
     */
    public static PDF417DetectorResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        PDF417DetectorResult binaryMap;
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPoint[]> rows = findCandidateRows(multiple, matrix);
        if (rows.isEmpty()) {
            // Nothing found: retry on the image turned upside down
            BitMatrix flipped = matrix.clone();
            flipped.rotate180();
            binaryMap = new PDF417DetectorResult(flipped, findCandidateRows(multiple, flipped));
        } else {
            binaryMap = new PDF417DetectorResult(matrix, rows);
        }
        return binaryMap;
    }

    /**
     * Returns {start, end} columns of the first window of runs that matches the pattern, or null.
     * The counts array is reused and is zeroed on entry.
     */
    private static int[] matchPatternRun(BitMatrix matrix, int columnIndex, int start, int end, boolean invertScale, int[] pattern, int[] counts) {
        Arrays.fill(counts, 0, counts.length, 0);
        int x = columnIndex;
        int misses = 0;
        // Steps left by at most three pixels while they are dark, so a guard that begins just left
        // of the given column is still captured whole.
        while (matrix.get(x, start) && x > 0 && misses++ < SKIP_LIMIT) {
            x--;
        }
        int patternStart = x;
        int patternLength = pattern.length;
        int counterPosition = 0;
        boolean readingDark = invertScale;
        while (x < end) {
            if (matrix.get(x, start) ^ readingDark) {
                counts[counterPosition] = counts[counterPosition] + 1;
            } else {
                // All counters are full and a colour change has occurred. If the window fails, it
                // slides right by one dark/light pair, and patternStart advances by the widths of
                // that pair.
                if (counterPosition == patternLength - 1) {
                    if (patternVariance(counts, pattern, INDIVIDUAL_VARIANCE_LIMIT) < AVG_VARIANCE_LIMIT) {
                        return new int[]{patternStart, x};
                    }
                    patternStart += counts[0] + counts[1];
                    System.arraycopy(counts, 2, counts, 0, patternLength - 2);
                    counts[patternLength - 2] = 0;
                    counts[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counts[counterPosition] = 1;
                readingDark = !readingDark;
            }
            x++;
        }
        // Reaching the row's end still allows a match when the last counter is the one being
        // filled.
        if (counterPosition != patternLength - 1 || patternVariance(counts, pattern, INDIVIDUAL_VARIANCE_LIMIT) >= AVG_VARIANCE_LIMIT) {
            return null;
        }
        return new int[]{patternStart, x - 1};
    }

    private static ResultPoint[] findBoundaryPoints(BitMatrix matrix, int matrixHeight, int matrixWidth, int currentY, int startColumn, int[] pattern) {
        ResultPoint[] points = new ResultPoint[4];
        int scanY = currentY;
        boolean topFound = false;
        int[] patternScale = new int[pattern.length];
        while (scanY < matrixHeight) {
            int[] startBeacon = matchPatternRun(matrix, startColumn, scanY, matrixWidth, false, pattern, patternScale);
            if (startBeacon != null) {
                // Walk upwards to the first row that still holds the pattern
                while (scanY > 0) {
                    scanY--;
                    int[] newBeacon = matchPatternRun(matrix, startColumn, scanY, matrixWidth, false, pattern, patternScale);
                    if (newBeacon == null) {
                        scanY++;
                        break;
                    }
                    startBeacon = newBeacon;
                }
                points[0] = new ResultPoint(startBeacon[0], scanY);
                points[1] = new ResultPoint(startBeacon[1], scanY);
                topFound = true;
                break;
            }
            scanY += SCAN_STEP;
        }
        // The downward walk treats a row as a match only when both ends stay within 5 pixels of
        // the last accepted row. Rows that only drift slightly are therefore followed, while a
        // jump counts as a miss.
        int bottomY = scanY + 1;
        if (topFound) {
            int[] lastRange = {(int) points[0].getX(), (int) points[1].getX()};
            int extraBottomMisses = 0;
            for (; bottomY < matrixHeight; bottomY++) {
                int[] range = matchPatternRun(matrix, lastRange[0], bottomY, matrixWidth, false, pattern, patternScale);
                if (range != null && Math.abs(lastRange[0] - range[0]) < POSITION_TOLERANCE && Math.abs(lastRange[1] - range[1]) < POSITION_TOLERANCE) {
                    lastRange = range;
                    extraBottomMisses = 0;
                } else {
                    if (extraBottomMisses > MAX_MISSES) {
                        break;
                    }
                    extraBottomMisses++;
                }
            }
            // Example: last match at row r, misses at rows r+1 to r+26, and a break at row r+27;
            // subtracting 26+1 gives back r. Running off the bottom gives the same result.
            bottomY -= extraBottomMisses + 1;
            points[2] = new ResultPoint(lastRange[0], bottomY);
            points[3] = new ResultPoint(lastRange[1], bottomY);
        }
        // A guard shorter than 10 rows, or one never found, yields four nulls.
        if (bottomY - scanY < MIN_ROW_HEIGHT) {
            for (int i = 0; i < 4; i++) {
                points[i] = null;
            }
        }
        return points;
    }

    private static ResultPoint[] findRowBoundaries(BitMatrix image, int currentY, int startColumn) {
        int matrixHeight = image.getHeight();
        int matrixWidth = image.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        int x = startColumn;
        int y = currentY;
        assignByIndex(result, findBoundaryPoints(image, matrixHeight, matrixWidth, y, x, START_PATTERN), LEFT_COLUMN_ORDER);
        // The stop guard is searched from the start guard's top-right point, so it is looked for
        // only to the right of and below the start guard.
        if (result[4] != null) {
            x = (int) result[4].getX();
            y = (int) result[4].getY();
        }
        assignByIndex(result, findBoundaryPoints(image, matrixHeight, matrixWidth, y, x, STOP_PATTERN), RIGHT_COLUMN_ORDER);
        return result;
    }

    /**
     * Example: counts {17,2,2,2,2,2,2,5} against the start pattern give a total of 34 over 17
     * modules, so the unit width is 2 and the bar limit is 1.6. The deviations are 1, 0, 0, 0, 0,
     * 0, 0 and 1, so the result is 2/34, about 0.06, which counts as a match.
     */
    private static float patternVariance(int[] source, int[] template, float maxIndividualVariance) {
        int patternLength = source.length;
        int total = 0;
        int totalPattern = 0;
        int index = 0;
        while (index < patternLength) {
            total += source[index];
            totalPattern += template[index];
            index++;
        }
        // Fewer pixels than modules means a module narrower than one pixel, which is rejected
        // outright.
        if (total < totalPattern) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / totalPattern;
        float scaledMaxVariance = maxIndividualVariance * unitBarWidth;
        float totalVariance = 0.0f;
        for (int i = 0; i < patternLength; i++) {
            int counter = source[i];
            float scaledPattern = template[i] * unitBarWidth;
            float variance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (variance > scaledMaxVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
