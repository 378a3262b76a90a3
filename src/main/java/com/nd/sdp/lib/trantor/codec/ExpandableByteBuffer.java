/*
 * Holds received bytes in one array as a window from nContentStart up to, but not including,
 * nContentEnd, so readers take bytes off the front while writers append at the back. putBytes
 * first uses the free tail, then compacts the window to index 0 when the total free room suffices,
 * and only then grows the array toward nMaxBufferSize. It fails when even the maximum cannot hold
 * the data. getBytes, popBytes, eraseBytes and putBytes are synchronized on the instance.
 */
package com.nd.sdp.lib.trantor.codec;

/**
 * 可扩展的字节缓冲区，容量按需扩大，但不超过最大值
 */

public class ExpandableByteBuffer {
	private int nBufferSize;
	private int nMaxBufferSize;
	private byte[] mBytesContent;
	private int nContentStart; // 包括这个值
	private int nContentEnd; // 不含该索引的值
	public final static int DEFAULT_MAX_SIZE = (1024 * 1024);

	public ExpandableByteBuffer() {
		nBufferSize = (1024 * 32);
		nMaxBufferSize = DEFAULT_MAX_SIZE;
		mBytesContent = null;
		nContentStart = 0;
		nContentEnd = 0;

		mBytesContent = new byte[nBufferSize];
	}

	/**
	 * 
	 * 描述 : 构造函数</br>
	 * 
	 * @param nSize
	 *            大小
	 */
	public ExpandableByteBuffer(int nSize) {
		nBufferSize = (1024 * 32);
		nMaxBufferSize = DEFAULT_MAX_SIZE;
		mBytesContent = null;
		nContentStart = 0;
		nContentEnd = 0;	

		// Sizes above one megabyte become both the initial and the maximum size, so such a buffer
		// never grows; smaller sizes keep the one-megabyte limit.
		if (nSize > (1024 * 1024)) { // 超过一兆
			nBufferSize = nSize;
			nMaxBufferSize = nSize;
			mBytesContent = new byte[nSize];
		} else {
			nBufferSize = nSize;
			nMaxBufferSize = (1024 * 1024);
			mBytesContent = new byte[nSize];
		}
	}

	/**
	 * 
	 * 描述 : 构造函数</br>
	 * 
	 * @param nSize
	 *            初始化大小
	 * @param nMax
	 *            最大大小
	 */
	public ExpandableByteBuffer(int nSize, int nMax) {
		nBufferSize = (1024 * 32);
		nMaxBufferSize = DEFAULT_MAX_SIZE;
		mBytesContent = null;
		nContentStart = 0;
		nContentEnd = 0;		

		if (nSize > nMax) {
			throw new IllegalArgumentException(
					"init size can not bigger than max size");
		}

		nBufferSize = nSize;
		nMaxBufferSize = nMax;
		mBytesContent = new byte[nSize];

	}

	/**
	 * 
	 * 描述 : 从当前可用索引位置取出nLen个字节的数据（不删除）</br>
	 * 
	 * @param nLen
	 *            取多少个字节
	 * @return 获取的byte值
	 */
	public synchronized byte[] getBytes(int nLen) {
		byte[] bytesTemp = null;
		// Returns null rather than a short copy when fewer than nLen bytes are held, and also for
		// zero or negative nLen; the window is left unchanged.
		if (nLen > getContentLength() || nLen <= 0) {
			return null;
		}

		bytesTemp = new byte[nLen];
		System.arraycopy(mBytesContent, nContentStart, bytesTemp, 0, nLen);

		return bytesTemp;
	}

	/**
	 * 
	 * 描述 : 从当前可用索引位置取出nLen个字节的数据,并删除这些取走的数据</br>
	 * 
	 * @param nLen
	 *            取多少个字节
	 * @return 取出的数据，长度不足时返回null
	 */
	public synchronized byte[] popBytes(int nLen) {
		byte[] bytesTemp = getBytes(nLen);
		if (bytesTemp == null) {
			return null;
		} else {
			nContentStart = (nContentStart + nLen);
		}
		return bytesTemp;
	}

	/**
	 * 
	 * 描述 : 强制删除前面nLen长度的临时数据</br>
	 * 
	 * @param nLen
	 *            删除的长度
	 * @return 是否成功删除目标长度的数据
	 */
	public synchronized boolean eraseBytes(int nLen) {
		boolean bErase = false;

		if (getContentLength() >= nLen) {
			bErase = true;
			nContentStart = (nContentStart + nLen);
		}

		return bErase;
	}

	/**
	 * 
	 * 描述 : 在缓存中放入新的内容</br>
	 * 将新数据按顺序拷贝到 ExpandableByteBuffer中
	 * 判断数据是否够用，不够就创建新的，或者移动旧数据后再将新的数据拷贝
	 * 
	 * @param buf
	 *            字节缓冲区
	 * @param nPos
	 *            字节缓冲区中的位置
	 * @param nLen
	 *            要添加的长度
	 * @throws Exception
	 *             异常
	 */
	public synchronized void putBytes(byte[] buf, int nPos, int nLen)
			throws Exception {
		if (buf == null || nPos < 0) {
			throw new IllegalArgumentException("buffer is null or pos invalid");
		}
		if (nLen > buf.length) {
			throw new IllegalArgumentException(
					"put buf content length invalid");
		}

		// 1、数据添加后，没有超过现有空间
		if (getRemainSpaceLength() >= nLen) {
			// 2、直接按顺序扩展的空间够用
			if (getRemainLength() >= nLen) { // 整个空间够用
				System.arraycopy(buf, nPos, mBytesContent, nContentEnd, nLen);
				nContentEnd = (nContentEnd + nLen);
			}

			// 3、扩展的空间不够用，直接调整后再加
			else {
				// Example: a 32K array holds bytes 20K to 30K, so the tail has 2K and the total
				// free room is 22K. Putting 5K compacts the window to 0..10K, and the recursive
				// call then copies into 10K..15K.
				adjustSpace();
				putBytes(buf, nPos, nLen);
			}
			return;
		}

		// 4、数据超过了现有空间
		int nMaxRemain = nMaxBufferSize - nBufferSize + getRemainSpaceLength();
		if (nLen > (nMaxRemain)) { // 超过了最大允许大小
			throw new IllegalArgumentException("no enough space:" + nLen
					+ " max Remain");
		}

		int nNeedSpace = nLen - getRemainSpaceLength();
		// Because nLen passed the maximum check above, the growth step always covers the
		// shortfall, so the recursive call lands in the first branch.
		expandSpace(nNeedSpace);
		putBytes(buf, nPos, nLen);
	}

	/**
	 * 
	 * 描述 : 将剩余的空间通整理出来</br>
	 */
	private void adjustSpace() {
		int nContentLen = getContentLength();
		System.arraycopy(mBytesContent, nContentStart, mBytesContent, 0, nContentLen);

		nContentStart = 0;
		nContentEnd = nContentLen;
	}

	/**
	 * 
	 * 描述 : 将原来的存储空间进行扩容</br>
	 */
	private void expandSpace(int nNeedSpace) {
		int nNewSize = getExpandBufferSize(nNeedSpace);
		if (nNewSize == nBufferSize) { // 无法扩容了
			return;
		}

		byte[] bytesTemp = new byte[nNewSize];
		int contentLen = getContentLength();
		// With nothing held, a fresh array is allocated without copying and both indexes go back
		// to zero.
		if (contentLen == 0) {// 还没有数据和有空间之间的区别
			nContentStart = 0;
			nContentEnd = 0;

			mBytesContent = null;
			mBytesContent = new byte[nNewSize];
			nBufferSize = nNewSize;
		} else { // 扩容
			System.arraycopy(mBytesContent, nContentStart, bytesTemp, 0, contentLen);
			nContentStart = 0;
			nContentEnd = contentLen;

			mBytesContent = null;
			mBytesContent = bytesTemp;
			nBufferSize = nNewSize;
		}
	}

	/**
	 * 每次扩大buffer大小为原先大小的一半
	 * 
	 * @param nNeedSpace
	 *            本次需要的空间
	 * @return 新buf大小
	 */
	private int getExpandBufferSize(int nNeedSpace) {
		// The array grows by half its current size unless the need is larger, capped at the
		// maximum. For example, 64K with max 1M grows to 96K for a 10K need and to 104K for a 40K
		// need, while 800K jumps straight to 1M.
		int nNewSize = (nBufferSize / 2);
		if (nBufferSize + nNewSize > nMaxBufferSize) { // 一越界就直接为最大值
														// 不能再扩
			nNewSize = nMaxBufferSize;
		} else {
			if (nNewSize >= nNeedSpace) {
				nNewSize = nBufferSize + nNewSize;
			} else {
				nNewSize = (nBufferSize + nNeedSpace);
			}
		}
		return nNewSize;
	}

	/**
	 * 
	 * 描述 : 获得当前存储的内容长度</br>
	 * 
	 * @return 内容长度
	 */
	public int getContentLength() {
		return ((nContentEnd == 0 && nContentStart == 0) ? 0 : (nContentEnd - nContentStart));
	}

	/**
	 * 
	 * 描述 : 获得当前的剩余空余长度,从最后使用的数据到现有的尾部的剩余空间</br>
	 * 
	 * @return 空闲长度
	 */
	private int getRemainLength() {
		return (nBufferSize - nContentEnd);
	}

	/**
	 * 
	 * 描述 : 剩余的可用空间</br>
	 * 备注 : 包括无数据区域和当前的接收缓存
	 * 
	 * @return 剩余长度
	 */
	private int getRemainSpaceLength() {
		// Counts the consumed front as free too, because adjustSpace can reclaim it by compacting.
		return (nBufferSize - getContentLength());
	}

	/**
	 * 获得该buffer的最大值
	 * @return 最大值
	 */
	public int getMaxBufferSize() {
		return nMaxBufferSize;
	}

	private int getContentStart() {
		return nContentStart;
	}

	private int getContentEnd() {
		return nContentEnd;
	}

	/**
	 * 调试用，当前为空实现
	 */
	public void printStatus() {
	}
}
