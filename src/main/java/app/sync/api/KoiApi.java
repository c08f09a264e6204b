package app.sync.api;

import com.valdavo.koi.net.KoiBaseResponse;
import com.valdavo.koiaccounting.data.model.BookSyncResponse;

import kj.k_2;
import kj.l_2;

import mg.a_2;

import uj.b_2;
import uj.c_2;
import uj.e_2;
import uj.o_2;
import uj.p_2;
import uj.s_2;

/**
 * Book create, update and delete calls. Each takes a trailing continuation, and all three share
 * the BookSyncResponse result type.
 */
public interface KoiApi {

    @e_2
    @p_2("book/record/create")
    @l_2
    Object createBook(
            @c_2("book") @k_2 String bookRecord, @k_2 a_2<? super KoiBaseResponse<BookSyncResponse>> continuation
    );

    /**
     * The "book_id" argument matches the {book_id} placeholder in the path; the book body keeps
     * the same "book" key as create.
     */
    @e_2
    @o_2("book/record/{book_id}")
    @l_2
    Object updateBook(
            @s_2("book_id") @k_2 String bookId, @c_2("book") @k_2 String bookRecord, @k_2 a_2<? super KoiBaseResponse<BookSyncResponse>> continuation
    );

    @b_2("book/record/{book_id}")
    @l_2
    Object deleteBook(
            @s_2("book_id") @k_2 String bookId, @k_2 a_2<? super KoiBaseResponse<BookSyncResponse>> continuation
    );
}
